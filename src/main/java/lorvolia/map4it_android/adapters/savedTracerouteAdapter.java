/*
 * Binds a list of saved traceroute records to RecyclerView rows, each showing the address and
 * share id next to share, load and remove buttons. The adapter itself is the click listener for
 * every button. On a click it walks from the button up to its row and the RecyclerView to find the
 * row's adapter position, then picks the record at that index. Load and remove are passed to the
 * owning fragment, while share builds a plain-text send intent. After each action the fragment is
 * asked to reload the list.
 */
package lorvolia.map4it_android.adapters;

import lorvolia.map4it_android.R;
import lorvolia.map4it_android.db.savedTraceroute;
import lorvolia.map4it_android.fragments.savedTraceroutesFragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class savedTracerouteAdapter extends RecyclerView.Adapter<savedTracerouteAdapter.ViewHolder> implements View.OnClickListener {

    protected savedTraceroutesFragment fragment;
    protected Context context;
    protected ArrayList<savedTraceroute> savedTraceroutes;
    protected LayoutInflater inflater;

    /**
     * The context and inflater come from the fragment, so the fragment must be attached and
     * getContext non-null when the adapter is built.
     */
    public savedTracerouteAdapter( savedTraceroutesFragment fragment, ArrayList<savedTraceroute> savedTraceroutes ) {
        this.fragment = fragment;
        this.context = this.fragment.getContext();
        this.savedTraceroutes = savedTraceroutes;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding only has to set text and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageButton savedTraceroute_button_share;
        public ImageButton savedTraceroute_button_load;
        public ImageButton savedTraceroute_button_remove;
        public TextView savedTraceroute_address;
        public TextView savedTraceroute_shareId;

        public ViewHolder( View itemView ){
            super(itemView);
            view = itemView;
            savedTraceroute_button_share = view.findViewById(R.id.savedTraceroute_button_share);
            savedTraceroute_button_load = view.findViewById(R.id.savedTraceroute_button_load);
            savedTraceroute_button_remove = view.findViewById(R.id.savedTraceroute_button_remove);
            savedTraceroute_address = view.findViewById(R.id.savedTraceroute_address);
            savedTraceroute_shareId = view.findViewById(R.id.savedTraceroute_shareId);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // The row is inflated with a null root, so layout params on the XML root are not resolved
        // against the RecyclerView.
        View v = inflater.inflate(R.layout.savedtraceroute_layout,null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int pos ) {
        savedTraceroute savedTraceroute = savedTraceroutes.get(pos);
        customView(holder,savedTraceroute);
    }

    /**
     * Rebinding a recycled holder overwrites the texts and reassigns the same listener. No
     * position is stored, so a click is always resolved against the row's current index.
     */
    public void customView( ViewHolder holder, savedTraceroute savedTraceroute ) {
        holder.savedTraceroute_shareId.setText(savedTraceroute.getShareId());
        holder.savedTraceroute_address.setText(savedTraceroute.getAddress());
        holder.savedTraceroute_button_share.setOnClickListener(this);
        holder.savedTraceroute_button_remove.setOnClickListener(this);
        holder.savedTraceroute_button_load.setOnClickListener(this);
    }

    @Override
    public int getItemCount() { return savedTraceroutes.size(); }

    @Override
    public void onClick( View view ) {
        // Assumes each button's direct parent is the row's RelativeLayout and that row is a direct
        // child of the RecyclerView. Any other nesting in the row layout makes these casts throw
        // ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout)view.getParent();
        RecyclerView recyclerView = (RecyclerView)relativeLayout.getParent();
        // The current adapter index selects the record. For example, a tap in the third row gives
        // 2, which reads savedTraceroutes.get(2).
        int position = recyclerView.getChildAdapterPosition(relativeLayout);
        savedTraceroute savedTraceroute = savedTraceroutes.get(position);
        switch ( view.getId() ) {
            case R.id.savedTraceroute_button_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message is the address, then the share id in parentheses, then a link on a
                // new line that carries the share id as its traceid query value.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Traceroute for: " + savedTraceroute.getAddress() + " (" + savedTraceroute.getShareId() + ")\nhttps://share.tracer-app.example/share.php?traceid=" + savedTraceroute.getShareId());
                sendIntent.setType("text/plain");
                fragment.startActivity(sendIntent);
                fragment.reloadList();
                break;
            case R.id.savedTraceroute_button_remove:
                // Deletion is left to the fragment, and reloadList is then called so the list can
                // reflect the change.
                fragment.removeSavedTraceroute(savedTraceroute);
                fragment.reloadList();
                break;
            case R.id.savedTraceroute_button_load:
                fragment.loadSavedTraceroute(savedTraceroute);
                fragment.reloadList();
                break;
        }
    }
}
