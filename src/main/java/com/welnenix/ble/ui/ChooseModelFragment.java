/*
 * Lists two fixed device models with icon and name. A tap saves the chosen model's id through
 * DeviceModelHelper, switches to that model, and sets two static flags on the helper. It then
 * returns RESULT_OK to the host activity and closes it. List positions map straight onto
 * mDeviceModels because the adapter reads the same list in the same order.
 */
package com.welnenix.ble.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.welnenix.ble.model.DeviceModel;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.moxa.R;

import java.util.ArrayList;

public class ChooseModelFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * A new fragment instance starts with an empty list. onCreate then appends the two entries, so
     * their order sets the row positions.
     */
    private ArrayList<DeviceModel> mDeviceModels = new ArrayList<DeviceModel>();

    public static ChooseModelFragment newInstance() {
        return new ChooseModelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first argument is the id that is saved on selection, the second is the icon
        // drawable, and the third is the name shown in the row.
        mDeviceModels.add(new DeviceModel("CAJ-68/66", R.drawable.btn_machine_blue, "CAJ-68/66/98"));
        mDeviceModels.add(new DeviceModel("CAJ-I9", R.drawable.btn_machine_orange, "CAJ-i9"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view exists only after the fragment's view has been created, which is why the
        // listener and adapter are attached here and not in onCreate.
        getListView().setOnItemClickListener(this);
        setListAdapter(new ModelListAdapter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moxa_fragment_choose_model, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the list directly. This relies on the adapter showing
        // mDeviceModels in order with no headers.
        DeviceModel model = mDeviceModels.get(position);
        final String deviceId = model.getId();

        // The model is saved first and then changed to, using the same id both times.
        DeviceModelHelper.saveModel(getActivity(), deviceId);
        DeviceModelHelper.changeModel(getActivity(), deviceId, false);

        // These are static fields, so they stay set for the rest of the process; this class never
        // resets them.
        DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
        DeviceModelHelper.MOXA_MODE_REFRESH = true;

        // The result is set before finish so the caller receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Caches the row's child views so they are found only once for each inflated row.
     */
    private class ViewHolder {
        TextView mModelName;
        ImageView mModelIcon;
    }

    private class ModelListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceModels.size();
        }

        @Override
        public DeviceModel getItem(int position) {
            return mDeviceModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // A new row is inflated and its holder stored in the tag only when no recycled view is
            // offered; a recycled view reuses its holder.
            if (view == null) {
                holder = new ViewHolder();

                // Inflating with a null parent means the layout parameters declared on the row's
                // root are not applied against the list.
                view = getActivity().getLayoutInflater().inflate(R.layout.moxa_fragment_model_list_item, null);
                holder.mModelName = (TextView) view.findViewById(R.id.model_name);
                holder.mModelIcon = (ImageView) view.findViewById(R.id.model_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DeviceModel model = getItem(position);
            holder.mModelIcon.setImageResource(model.getIcon());
            holder.mModelName.setText(model.getName());

            return view;
        }
    }
}
