/*
 * Base for reply handlers: a subclass decodes one body in DealResponseCommand. clone gives each
 * incoming reply its own instance of the registered prototype, name included.
 */
package elnofen.network.command;

/**
 * 所有服务器返回的命令
 * <p>
 * SymbolLoader keeps one prototype per reply id; NetWorker clones that prototype for every reply
 * and hands the body to DealResponseCommand on the clone.
 */
public abstract class ResponseCommand implements ICatchName {
	private static final long serialVersionUID = 1L;

	private String name = null;

	public ResponseCommand() {
		super();
	}

	/**
	 * Decodes one reply body (the bytes after the sequence id) and passes it on to the model.
	 */
	public abstract void DealResponseCommand(int commandID, byte[] body) throws Exception;

	/**
	 * Shallow copy of the registered prototype; null if the copy fails.
	 */
	public Object clone() {
		try {
			// Object.clone copies fields shallowly and throws CloneNotSupportedException if the
			// class is not Cloneable; in that case the trace is printed and null is returned.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String paramString) {
		name = paramString;
	}
}
