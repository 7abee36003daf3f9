/*
 * Binds family-member records to list rows, turning relation and gender codes into labels, masking
 * the ID value and marking which member is selected. Each row view is inflated once and its child
 * views are cached in a FamilyMemberViewHolder kept as the view's tag, so every bind rewrites a
 * recycled row in full. Selection depends on two constructor values, the selected relation and the
 * selected user's id. Tapping a row's delete control posts a Result with code 5 and that member to
 * the default EventBus, and a subscriber there does the removal.
 */
package com.caldanor.nmg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.core.result.Result;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FamilyMemberBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberAdapter2 extends BaseAdapter {

    private Context context;

    private List<FamilyMemberBean> members;

    /**
     * Compared with each member's getRid(); a match marks that row checked and hides its delete
     * control.
     */
    private String currentUserId;
    /**
     * Accepts either the label "自己" or the code "SELF"; either one makes the member whose relation
     * code is SELF the checked row.
     */
    private String selfRelation;

    public FamilyMemberAdapter2(Context context, List<FamilyMemberBean> members, String currentUserId, String selfRelation) {
        this.context = context;
        this.members = members;
        this.currentUserId = currentUserId;
        this.selfRelation = selfRelation;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads the list without a null check, is
        // not asked for a row.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final FamilyMemberBean member = members.get(position);
        FamilyMemberViewHolder holder = null;
        // On first use the row is inflated and its child views are found and stored in a holder on
        // the tag; a recycled view reuses that holder.
        if (view == null) {
            holder = new FamilyMemberViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.add_family_member_item_view, parent, false);
            holder.statusView = view.findViewById(R.id.tv_status);
            holder.deleteView = view.findViewById(R.id.tv_del_family);
            holder.checkedView = view.findViewById(R.id.iv_checked_status);
            holder.nameView = view.findViewById(R.id.tv_family_name);
            holder.relationView = view.findViewById(R.id.tv_family_relation);
            holder.idCardView = view.findViewById(R.id.tv_family_IDcard);
            holder.genderView = view.findViewById(R.id.tv_family_gender);
            view.setTag(holder);
        } else {
            holder = (FamilyMemberViewHolder) view.getTag();
        }
        // A null member leaves the row showing whatever the recycled view held.
        if (member != null) {
            // Fields are cleared first and written only when non-empty.
            holder.nameView.setText("");
            holder.relationView.setText("");
            holder.idCardView.setText("");
            holder.genderView.setText("");
            holder.deleteView.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(member.getRen())){
                holder.nameView.setText(member.getRen());
            }
            if (!StringUtils.isEmpty(member.getRel())){
                // Both spellings of several codes, such as "MATHER" and "MOTHER", map to the same
                // label; an unknown code leaves the text empty.
                if (member.getRel().equals("SELF")) {
                    holder.relationView.setText("自己");
                    // Hidden here and in the selection checks; shown again for each row above.
                    holder.deleteView.setVisibility(View.GONE);
                } else if (member.getRel().equals("HUSBAND")) {
                    holder.relationView.setText("丈夫");
                } else if (member.getRel().equals("WIFE")) {
                    holder.relationView.setText("妻子");
                } else if (member.getRel().equals("FATHER")) {
                    holder.relationView.setText("爸爸");
                } else if (member.getRel().equals("MATHER")) {
                    holder.relationView.setText("妈妈");
                } else if (member.getRel().equals("MOTHER")) {
                    holder.relationView.setText("妈妈");
                } else if (member.getRel().equals("SON")) {
                    holder.relationView.setText("儿子");
                } else if (member.getRel().equals("DAUGHTER")) {
                    holder.relationView.setText("女儿");
                } else if (member.getRel().equals("GRANTFATHER")) {
                    holder.relationView.setText("爷爷");
                } else if (member.getRel().equals("GRANTMATHER")) {
                    holder.relationView.setText("奶奶");
                } else if (member.getRel().equals("GRANDFATHER")) {
                    holder.relationView.setText("爷爷");
                } else if (member.getRel().equals("GRANDMOTHER")) {
                    holder.relationView.setText("奶奶");
                } else if (member.getRel().equals("BROTHER")) {
                    holder.relationView.setText("兄弟");
                } else if (member.getRel().equals("SISTER")) {
                    holder.relationView.setText("姐妹");
                } else if(member.getRel().equals("OTHER")){
                    holder.relationView.setText("其他");
                }
            }

            if(!StringUtils.isEmpty(member.getIdc())){
                // Keeps the first two and last two characters with exactly fourteen asterisks
                // between them, whatever the length: "123456" becomes "12**************56", 18
                // characters. Both substring calls need a value of at least two characters.
                holder.idCardView.setText(member.getIdc().substring(0,2)+"**************"+member.getIdc().substring(member.getIdc().length()-2));

            }
            if(!StringUtils.isEmpty(member.getGen())){
                // Only MALE and FEMALE get a label; any other code leaves the cleared text.
                if (member.getGen().equals("MALE")) {
                    holder.genderView.setText("男");
                } else if (member.getGen().equals("FEMALE")) {
                    holder.genderView.setText("女");
                }
            }


            // A SELF row is checked when selfRelation is either form of self. Any other row, and a
            // SELF row under any other selfRelation, is checked only if its rid equals
            // currentUserId. Both checked branches hide the delete control.
            if (("自己".equals(selfRelation) || "SELF".equals(selfRelation)) && ("SELF".equals(member.getRel()))) {
                holder.checkedView.setImageResource(R.drawable.checked);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                if (member.getRid() != null && member.getRid().equals(currentUserId)) {
                    holder.checkedView.setImageResource(R.drawable.checked);
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    holder.checkedView.setImageResource(R.drawable.unchecked);
                }
            }
            // 1 shows the status view enabled in one colour, 0 removes it, and any other value
            // shows it disabled in a second colour.
            if (member.getSta() == 1) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setEnabled(true);
                holder.statusView.setTextColor(Color.parseColor("#2A8BFF"));
            } else if (member.getSta() == 0) {
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setEnabled(false);
                holder.statusView.setTextColor(Color.parseColor("#FF5722"));
            }
            // The listener is set again on each bind so it captures this row's member, not the
            // member a recycled view showed before.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Result<>(5, member));
                }
            });
        }
        return view;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds skip findViewById.
     */
    public class FamilyMemberViewHolder {
        public TextView statusView;
        public TextView deleteView;

        public ImageView checkedView;

        public TextView nameView;

        public TextView relationView;

        public TextView idCardView;

        public TextView genderView;
    }
}
