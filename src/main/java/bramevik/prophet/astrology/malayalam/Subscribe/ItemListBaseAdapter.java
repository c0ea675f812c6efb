/*
 * Feeds a list of ItemDetails to a list view, building each row from the item_details_view layout
 * and filling in the item's name, description and image. getView reuses recycled rows and keeps
 * their child views in a ViewHolder stored as the row's tag. The image is chosen by using the
 * item's image number as a 1-based index into a fixed drawable array.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ItemListBaseAdapter extends BaseAdapter
{
    /**
     * Static, so all instances share one list, and creating a new adapter replaces the data that
     * any earlier adapter shows.
     */
    private static ArrayList<ItemDetails> itemDetailsArrayList;
    /**
     * Holds twelve drawables, so image numbers 1 to 12 are valid; for example, 1 selects
     * ic_launcher, while 0 or 13 throws ArrayIndexOutOfBoundsException.
     */
    private Integer[] imgid = {
            R.drawable.ic_launcher,
            R.drawable.match1,
            R.drawable.text,
            R.drawable.register,
            R.drawable.about,
            R.drawable.rasi_ch,
            R.drawable.share,
            R.drawable.earthclock,
            R.drawable.setting,
            R.drawable.saturn,
            R.drawable.hourglass,
            R.drawable.database
    };

    private LayoutInflater l_Inflater;

    public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results)
    {
        itemDetailsArrayList = results;
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itemDetailsArrayList.size();
    }

    public Object getItem(int position) {
        return itemDetailsArrayList.get(position);
    }

    public long getItemId(int position) {
        // The item id is simply its position in the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up only when there is no recycled
        // view to reuse; otherwise the cached holder is taken from the view's tag.
        if (convertView == null)
        {
            convertView = l_Inflater.inflate(R.layout.item_details_view, null);
            holder = new ViewHolder();
            holder.txt_itemName = convertView.findViewById(R.id.name);
            holder.txt_itemDescription = convertView.findViewById(R.id.cityState);
            holder.itemImage = convertView.findViewById(R.id.photo);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_itemName.setText(itemDetailsArrayList.get(position).getName());
        holder.txt_itemDescription.setText(itemDetailsArrayList.get(position).getItemDescription());
        // Subtracts 1 to turn the 1-based image number into an array index, so an item with image
        // number 3 shows the text drawable.
        holder.itemImage.setImageResource(imgid[(itemDetailsArrayList.get(position).getImageNumber()-1)]);

        return convertView;
    }

    static class ViewHolder {
        TextView txt_itemName;
        TextView txt_itemDescription;

        ImageView itemImage;
    }
}
