/*
 * Lists devices with their local name, type, online state and two buttons per row. Clicks are not
 * handled here: the delete button and the monitor-or-unlock button each forward the row position
 * and the clicked view to one of the two listeners given by the caller. The type chosen at
 * construction decides the second button's label for every row.
 */
package cn.com.oblenex.star.cloudtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.CustomMachineDelClickListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;

import java.util.List;

/**
 * 设备列表适配器：名称、类型、在线状态，以及删除和开锁（type 0）或监视（type 1）按钮
 */
public class MachineAdapter extends BaseAdapter {
    private Context context;
    private List<MachineInfo> list;
    private CustomMachineDelClickListener delClickListener;
    private CustomMachineDelClickListener monitorClickListener;
    /**
     * Any value other than 1 gives the unlock label, not only 0.
     */
    private int type;

    /**
     * @param type 0 设备页（按钮为开锁），1 设备界面（按钮为监视）
     */
    public MachineAdapter(Context context, List<MachineInfo> list, CustomMachineDelClickListener delClickListener,
                          CustomMachineDelClickListener monitorClickListener, int type) {
        this.context = context;
        this.list = list;
        this.delClickListener = delClickListener;
        this.monitorClickListener = monitorClickListener;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, though getItem and getView still index into the list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.machine_list_item, parent, false);
        }
        MachineInfo machine = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.machine_name);
        TextView typeName = (TextView) convertView.findViewById(R.id.machine_type);
        TextView online = (TextView) convertView.findViewById(R.id.machine_state);
        Button monitor = (Button) convertView.findViewById(R.id.machine_monitor);
        View del = convertView.findViewById(R.id.machine_del);

        // Name and type text come from LocalShowUtils, so the adapter shows what that helper
        // derives from the device rather than raw fields.
        name.setText(LocalShowUtils.getDeviceLocalName(context, machine));
        typeName.setText(LocalShowUtils.getLocalDeviceTypeName(context, machine));
        // Only the string "1" counts as online; null or any other value shows offline.
        online.setText("1".equals(machine.getOnline()) ? R.string.machine_online : R.string.machine_offline);
        monitor.setText(type == 1 ? R.string.machine_monitor : R.string.machine_unlock);
        // Listeners are set again on every bind, so a recycled row reports the position it now
        // shows, not the one it was first built for. Both listener fields must be non-null by the
        // time a button is pressed.
        monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monitorClickListener.customOnClick(position, v);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delClickListener.customOnClick(position, v);
            }
        });
        return convertView;
    }
}
