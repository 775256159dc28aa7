/*
 * Opens a named SharedPreferences store in private mode, either as an editor for writing or as the
 * preferences for reading; both methods return null instead of throwing when the context is null.
 */
package elnofen.data.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedDataBase
{
    public SharedPreferences.Editor DBEditor( Context context, String database )
    {
        if ( context == null )
        {
            return null;
        }
        else
        {
            SharedPreferences share = context.getSharedPreferences( database, Context.MODE_PRIVATE );
            return share.edit();
        }
    }

    public SharedPreferences shareRead( Context context, String database )
    {
        return context == null ? null : context.getSharedPreferences( database, Context.MODE_PRIVATE );
    }
}
