/*
 * Repeats a chosen attack every game tick until stopped, through a lazily created shared instance.
 * startAutoUseSkill arms it with a hotkey, updateAutoAttackInGame fires the plain or skill attack
 * through the key widget and records the hotkey used in hotkeyIndex, and stopAutoUseSkill disarms
 * it.
 */
package elnofen.data.map.control;

import elnofen.data.role.CharacterMonster;
import elnofen.view.widget.Widget_GameKeyInfo;

public class AutoAttack
{
    /**
     * Negative states mean armed: ATTACK for the plain attack, SKILL for a hotkey skill; STOP (0)
     * means idle.
     */
    public final static int ATTACK = -2;
    public final static int SKILL = -3;
    public final static int STOP = 0;
    public static final int phyAttack = 0;
    public int lastHotkey;
    public static int hotkeyIndex;
    public int s_autoUseSkill = 0;
    private static AutoAttack instance = null;
    private Widget_GameKeyInfo gameKeyInfo = null;
    
    public AutoAttack()
    {
        gameKeyInfo = GameInfo.getInstance().getGameKeyInfo();
    }
    
    public static AutoAttack getInstance()
    {
        if ( instance == null )
        {
            instance = new AutoAttack();
        }
        return instance;
    }
    
    public void startAutoUseSkill( int hotkey )
    {
        // Ignored while already armed; the role test below passes only when tempRole is a
        // CharacterMonster, since instanceof is false for null.
        if ( s_autoUseSkill >= STOP )
        {
            if ( GameInfo.getInstance().tempRole != null
                    && ( GameInfo.getInstance().tempRole == null || GameInfo.getInstance().tempRole instanceof CharacterMonster ) )
            {
                lastHotkey = hotkey;
                if ( lastHotkey == 0 )
                {
                    s_autoUseSkill = ATTACK;
                }
                else
                {
                    s_autoUseSkill = SKILL;
                }
            }
        }
    }
    
    public void stopAutoUseSkill()
    {
        s_autoUseSkill = STOP;
        lastHotkey = STOP;
        // Dropping the instance makes the next getInstance build a fresh one that re-reads the key
        // widget.
        instance = null;
    }
    
    public void updateAutoAttackInGame()
    {
        if ( GameInfo.getInstance().tempRole == null )
        {
            stopAutoUseSkill();
        }
        else
        {
            hotkeyIndex = -1;
            if ( s_autoUseSkill < STOP )
            {
                if ( s_autoUseSkill == ATTACK )
                {
                    if ( gameKeyInfo.phyAttack( 0 ) )
                    {
                        hotkeyIndex = 0;
                    }
                }
                else if ( s_autoUseSkill == SKILL )
                {
                    // If the skill cannot be used the tick falls back to a plain attack;
                    // hotkeyIndex stays -1 when neither fires.
                    if ( !gameKeyInfo.skillAttack( lastHotkey ) )
                    {
                        if ( gameKeyInfo.phyAttack( 0 ) )
                        {
                            hotkeyIndex = 0;
                        }
                    }
                    else
                    {
                        hotkeyIndex = lastHotkey;
                    }
                }
            }
        }
    }
}
