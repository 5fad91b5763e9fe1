/*
 * Builds one row view per list entry on top of the framework's ItemAdapter: item type 1 produces a
 * DeviceItemControl and type 2 produces an AddItemView.
 */
package app.device.view;

import android.content.Context;
import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemAdapter;

import java.util.ArrayList;

public class DeviceListAdapter extends ItemAdapter
{
    View currentView=null;
    Context context2;
    public DeviceListAdapter(Context context, ArrayList<Object> arrayList) {
        super(context, arrayList);
        context2=context;
    }

    /**
     * Both view classes receive the item and its index, which they later report back through click
     * events.
     */
    @Override
    protected View newItemView(int itemType, AdapterItem dUI, int i) {
        if (itemType==1)
        {
            currentView= new DeviceItemControl(context2, dUI, i);
        }
        else if (itemType==2)
        {
            currentView=new AddItemView(context2, dUI,i);
        }
        return currentView;
    }


}
