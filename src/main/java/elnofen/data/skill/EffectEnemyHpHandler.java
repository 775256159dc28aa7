/*
 * Lets AffectBody ask an effect whether it has finished and when its hit should land.
 */
package elnofen.data.skill;

public interface EffectEnemyHpHandler {
	public boolean isFinish();
	
	public boolean isAffectTime();
	
	public byte getFinishType();
	 
	public boolean isAffectDisOut(short x);

}
