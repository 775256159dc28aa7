/*
 * Lazily created factory that picks the building subclass from the image data, returning null when
 * none is given.
 */
package elnofen.data.map.control;

public class BuildingManager
{
    private static BuildingManager instance = null;
    
    private BuildingManager()
    {
    }
    
    public static BuildingManager getInstance()
    {
        if ( instance == null )
        {
            instance = new BuildingManager();
        }
        return instance;
    }
    
    public BuildingInfo getBuilding( int posX, int posY, short[][] imageData, String fileNmae )
    {
        if ( imageData != null )
        {
            
            int i = MapData.getInstance().getImageIndex( imageData[0][0] );
            // A cell whose image index equals MapData.antionIndex becomes an animation loaded by
            // file name; any other becomes a clipped image region.
            if ( i == MapData.getInstance().antionIndex )
            {
                return new BuildingAnimationInfo( posX, posY, fileNmae );
            }
            else
            {
                return new BuildingImageInfo( posX, posY, imageData );
            }
        }
        return null;
    }
}
