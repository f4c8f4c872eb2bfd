/*
 * Backs a two-level expandable list. Each group is a summary record showing count, energy and
 * date, and its children are detailed records. setgroupdata supplies the groups and setchilddata
 * the children, and the two are matched by index: child list i belongs to group i, so both must be
 * given in the same order. Views are recycled by caching a holder in each row's tag. Each group
 * row shows an up or down arrow that follows its expanded state.
 */
package com.zq.forcefreeapp.page.chart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group data, one entry per group; its size alone sets the group count.
     */
    List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list = new ArrayList<>();
    /**
     * Child data, parallel to list: lists.get(g) holds the children of group g.
     */
    List<List<GetAllRecordListResponseBean.DataBean>> lists = new ArrayList<>();

    public ExpandableListviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs lists to hold an entry for every group index; if there are fewer child lists than
        // groups, this lookup throws IndexOutOfBoundsException.
        return lists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; for example, the first child
        // of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expand_parent_item, parent, false);
            holder = new GroupViewHolder();
            holder.tv_data = convertView.findViewById(R.id.tv_data);
            holder.tv_calera = convertView.findViewById(R.id.tv_calera);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.img_icon = convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tv_num.setText(list.get(groupPosition).getCumulativeNumber() + "个");
        holder.tv_calera.setText(list.get(groupPosition).getOutEnergy() + "千卡");
        holder.tv_data.setText(list.get(groupPosition).getRecordTimeStr());
        // The icon is reset on every bind, because a recycled row may still show the arrow from a
        // group with the other expanded state.
        if (isExpanded) {
            holder.img_icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.xiangshang));
        } else {
            holder.img_icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.xiangxia));
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expand_chid_item, parent, false);
            holder = new ChildViewHolder();
            holder.tv_calera = convertView.findViewById(R.id.tv_calera);
            holder.tv_data = convertView.findViewById(R.id.tv_data);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_speed = convertView.findViewById(R.id.tv_speed);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Child rows read from the detailed record type and format counts, frequency and energy
        // with units from string resources.
        holder.tv_num.setText(lists.get(groupPosition).get(childPosition).getCumulativeNumber() + context.getString(R.string.ge));
        holder.tv_data.setText(lists.get(groupPosition).get(childPosition).getRecordTimeStr());
        holder.tv_time.setText(lists.get(groupPosition).get(childPosition).getUsageTime());
        holder.tv_speed.setText(lists.get(groupPosition).get(childPosition).getAverageFrequency() + context.getString(R.string.ciperminute));
        holder.tv_calera.setText(lists.get(groupPosition).get(childPosition).getOutEnergy() + context.getString(R.string.qianka));
        return convertView;
    }

    static class GroupViewHolder {
        TextView tv_data, tv_calera, tv_num;
        ImageView img_icon;
    }

    static class ChildViewHolder {
        TextView tv_time, tv_calera, tv_num, tv_data, tv_speed;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The parameter shadows the field, so this.list is the adapter's own list; copying into it
     * leaves the caller's list independent.
     */
    public void setgroupdata(List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list) {
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * All child lists are replaced at once. notifyDataSetChanged makes the list ask again for
     * group and child counts, so list should already have the matching group entries.
     */
    public void setchilddata(List<List<GetAllRecordListResponseBean.DataBean>> list) {
        if (lists != null) {
            lists.clear();
            lists.addAll(list);
        }
        notifyDataSetChanged();
    }
}
