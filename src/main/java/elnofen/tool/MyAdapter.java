package elnofen.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;
import java.util.Map;

/**
 * Adapter that inflates a fresh layout for every row.
 */
public class MyAdapter extends BaseAdapter
{
  private LayoutInflater mInflater;
  private List<Map<String, Object>> list;
  private int layoutID;
  private String[] flag;
  private int[] ItemIDs;

  public MyAdapter(Context context, List<Map<String, Object>> list, int layoutID, String[] flag, int[] itemIDs)
  {
    this.mInflater = LayoutInflater.from(context);
    this.list = list;
    this.layoutID = layoutID;
    this.flag = flag;
    this.ItemIDs = itemIDs;
  }

  public int getCount()
  {
    return this.list.size();
  }

  public Object getItem(int position)
  {
    return null;
  }

  public long getItemId(int position)
  {
    return 0L;
  }

  /**
   * convertView is never reused. The loop only checks whether each id in ItemIDs is a RadioButton
   * and does nothing with it, and the method returns the inflated row. It relies on flag and ItemIDs
   * having the same length.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView = this.mInflater.inflate(this.layoutID, null);
    for (int i = 0; ; i++)
    {
      if (i >= this.flag.length)
        return itemView;
      if (!(itemView.findViewById(this.ItemIDs[i]) instanceof RadioButton))
        continue;
      RadioButton radioButton = (RadioButton)itemView.findViewById(this.ItemIDs[i]);
    }
  }
}
