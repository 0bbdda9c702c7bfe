/*
 * List adapter that shows one POI's actions as rows with a label and an icon, and dispatches row
 * clicks. The constructor keeps only the actions that ActionVisibility accepts for the POI.
 * getView inflates or recycles a row and keeps an ActionViewHolder in the view's tag, holding the
 * Action currently bound to it. onClick reads that holder back, lets an optional ActionFilter
 * consume the action, and otherwise passes the layer, the POI and the action to the
 * ActionExecutor.
 */
package com.pelvalia.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.data.Action;
import com.pelvalia.data.ActionIcons;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;
import com.pelvalia.player.R;
import com.pelvalia.player.geo.ui.biw.ActionVisibility;

import java.util.ArrayList;

public class ActionAdapter extends ArrayAdapter<Action> implements View.OnClickListener {
    
    private final ActionExecutor actionHandler;
    private final LayoutInflater inflater;
    private final Layer20 layer;
    private ActionFilter filter;
    private final POI poi;
    
    /**
     * -1 means the inflated layout's own background is kept; it is applied only when a row is
     * inflated, not on recycling.
     */
    private int backgroundResource = -1;
    
    public ActionAdapter(Context context, Layer20 layer, POI poi, Action[] actions, ActionExecutor actionHandler) {
        // The adapter starts empty so that only the visible actions are added below.
        super(context, 0, new ArrayList<Action>());
        this.actionHandler = actionHandler;
        inflater = LayoutInflater.from(context);
        this.layer = layer;
        this.poi = poi;
        
        for (Action action : actions) {
            if (ActionVisibility.isVisible(poi, action)) {
                add(action);                
            }
        }
    }
    
    public void setFilter(ActionFilter filter) {
        this.filter = filter;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ActionViewHolder holder = null;
        
        // A view is reused only if it carries a holder tag; anything else is inflated again.
        if (convertView != null && convertView.getTag() != null) {
            // recycle
            holder = (ActionViewHolder) convertView.getTag();
        } else {
            // create
            convertView = inflater.inflate(R.layout.layar_view_poi_action_item, null);
            
            holder = new ActionViewHolder();
            
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            
            if (backgroundResource != -1) {
                convertView.setBackgroundResource(backgroundResource);
            }
                       
            // Each row uses the adapter itself as its click listener, and the tag links the view
            // to the action it currently shows.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        }
        
        Action action = getItem(position);
        
        if (action != null) {
            holder.title.setText(action.getLabel());
            holder.icon.setImageResource(ActionIcons.getIconResource(action.getType()));
            // The action is rebound on every getView, so a recycled row's click runs the action it
            // now displays, not the one it showed before.
            holder.action = action;
        }
        
        return convertView;
    }
    
    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            ActionViewHolder holder = (ActionViewHolder) view.getTag();
            
            // A filter that returns true has handled the action itself, so the executor is not
            // called.
            if (holder == null || (filter != null && filter.accept(holder.action))) {
                // do nothing
                return;
            }
            
            if (actionHandler != null) {
                actionHandler.executeAction(layer, poi, holder.action);
            }
         }
     }
}
