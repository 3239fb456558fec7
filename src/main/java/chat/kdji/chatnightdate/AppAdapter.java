/*
 * ArrayAdapter for chat bubbles that keeps its own message list beside the superclass one. Only
 * add fills usermsgdatalist, and getCount and getItem read only that list. getView inflates the
 * right bubble layout when direction is true and the left one otherwise, then fills in the text
 * and the time.
 */
package chat.kdji.chatnightdate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends ArrayAdapter<DataModel> {

    private TextView actualtextmsg,messsagetime;
    /**
     * Rows come from this list alone, so a message appears only if it was added through add.
     */
    private List<DataModel> usermsgdatalist = new ArrayList<>();

    public AppAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public void add(DataModel object) {
        usermsgdatalist.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.usermsgdatalist.size();
    }

    @Override
    public DataModel getItem(int index) {
        return this.usermsgdatalist.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // A new row is inflated on every call and convertView is not reused, so each row holds its
        // own layout.
        DataModel chatMessageObj = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (chatMessageObj.direction) {
            row = inflater.inflate(R.layout.chatrightmsg, parent, false);
        }else{
            row = inflater.inflate(R.layout.chatleftmsg, parent, false);
            Log.e("layout","left");
        }

        messsagetime=row.findViewById(R.id.talktime);
        actualtextmsg =row.findViewById(R.id.usertalkmsg);
        actualtextmsg.setText(chatMessageObj.usertalkval);
        messsagetime.setText(chatMessageObj.usermessagetime);
        return row;
    }


}
