/*
 * Contract for named objects that are also cloneable and serializable.
 */
package elnofen.network.command;

import java.io.Serializable;

public interface ICatchName extends Cloneable, Serializable {
	public abstract String getName();

	public abstract void setName(String paramString);
}
