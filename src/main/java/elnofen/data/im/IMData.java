/*
 * Keeps a bounded first-in-first-out list of text messages: push appends at the tail and, once the
 * count passes maxSize, drops the head. After release the list is gone and size reports -1, which
 * makes search return null and push add nothing.
 */
package elnofen.data.im;

import elnofen.view.widget.text.TextView;

import java.util.LinkedList;

public class IMData
{
    LinkedList<TextView> imData = null;
    int maxSize = 0;
    
    public IMData( int maxSize )
    {
        imData = null;
        imData = new LinkedList<TextView>();
        this.maxSize = maxSize;
    }
    
    public boolean isReleaseData()
    {
        return size() > maxSize;
    }
    
    public void push( TextView obj )
    {
        if ( imData != null )
        {
            imData.add( obj );
        }
        // Only one entry is dropped per push, which is enough because setMaxSize empties the list;
        // with maxSize 3 a fourth push gives size 4 and the oldest is removed.
        if ( isReleaseData() )
        {
            removeMsg();
        }
    }
    
    public void release()
    {
        if ( imData != null )
        {
            imData.clear();
            imData = null;
        }
    }
    
    public void removeAll()
    {
        if ( imData != null )
        {
            imData.clear();
        }
    }
    
    public void removeMsg()
    {
        if ( imData != null && imData.size() > 0 )
        {
            imData.removeFirst();
        }
    }
    
    public TextView search( int size )
        throws Exception
    {
        return ( ( size >= 0 && size < size() ) ? imData.get( size ) : null );
    }
    
    public void setMaxSize( int maxSize )
    {
        removeAll();
        this.maxSize = maxSize;
    }
    
    public int size()
    {
        return ( imData == null ? -1 : imData.size() );
    }
}
