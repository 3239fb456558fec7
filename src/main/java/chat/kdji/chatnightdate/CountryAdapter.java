/*
 * BaseAdapter that shows CountryModel rows, each with a name and an online or offline icon.
 * setData installs the caller's list itself and refreshes the view. clear empties that same list
 * in place, so the list passed to setData is emptied too. getView reuses convertView when it can
 * and fills it from the row at position.
 */
package chat.kdji.chatnightdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;


public class CountryAdapter extends BaseAdapter {

    private Context mctx;
    private ArrayList<CountryModel> Countrylist = new ArrayList<>();

    CountryAdapter(Context c) {
        mctx = c;
    }

    @Override
    public int getCount() {
        return Countrylist.size();
    }

    public void setData(ArrayList<CountryModel> userList) {
        this.Countrylist = userList;
        notifyDataSetChanged();
    }

    public void clear(){
        this.Countrylist.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return Countrylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params of the item root are not applied.
            v = vi.inflate(R.layout.countrylistitem, null);
        }

        // With an empty list the row is returned unfilled.
        if(Countrylist != null && Countrylist.size() > 0) {
            ImageView status_online = v.findViewById(R.id.persononline);
            ImageView status_offline = v.findViewById(R.id.personoffline);

            TextView userName = v.findViewById(R.id.personname);

            CountryModel user = Countrylist.get(position);
            // Exactly one of the two status icons is visible; the other is GONE and takes no
            // space.
            if (user.isStatusOnline()) {
                status_online.setVisibility(View.VISIBLE);
                status_offline.setVisibility(View.GONE);
            } else {
                status_online.setVisibility(View.GONE);
                status_offline.setVisibility(View.VISIBLE);
            }

            userName.setText(user.getName());

        }
        return v;
    }
}
