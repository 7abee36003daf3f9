/*
 * Displays a list of doctors in a RecyclerView, optionally followed by one footer row whose
 * height, text and progress view report paging state. Item count and view type both hinge on
 * doctors.size(): positions 0 to size-1 are doctor cards and, when hasFooter is set, position size
 * is the footer, which is stretched across all columns under both grid and staggered-grid layout
 * managers. Binding a card wires three taps: the photo opens a detail fragment, the favourite
 * toggle posts to the server and re-binds the row once the reply carries code 200, and the
 * appointment button is handed to a DoctorActionListener supplied by the host.
 */
package com.caldanor.nmg.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.DoctorBean;
import com.caldanor.nmg.cloud.fragment.CloudOfficeDoctorDetailFragment;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.CircularProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, image loading and network calls, and cast to BaseActivity when opening
     * the detail page, so it must be that activity type for the photo tap to work.
     */
    private Context context;

    private LayoutInflater inflater;
    private List<DoctorBean> doctors;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and in both
     * span adjustments.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    /**
     * Fixed at construction; when true the adapter reports one more row than there are doctors.
     */
    private boolean hasFooter;

    /**
     * Each holds the most recently created holder of its type and is overwritten on every
     * onCreateViewHolder call; the host reaches the footer through footerHolder to call
     * setLoadState.
     */
    public FooterHolder footerHolder;
    public DoctorHolder doctorHolder;
    /**
     * Optional; appointment taps are dropped while it is null.
     */
    private DoctorActionListener listener;


    public StaggeredListAdapter(Context context, List<DoctorBean> data, boolean hasFooter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so later changes to it show up on the next count or
        // bind, but the caller still has to call the notify methods.
        this.doctors = data;
        this.hasFooter = hasFooter;
    }

    @Override
    public int getItemCount() {
        // Example: 5 doctors with a footer gives 6 rows, the footer at position 5; a null list
        // gives 0 rows even when hasFooter is true.
        if (hasFooter) {
            return doctors != null ? doctors.size() + 1 : 0;
        } else {
            return doctors != null ? doctors.size() : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the id, so a doctor's id changes when rows before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the single slot right after the last doctor; with 5 doctors that is
        // position 5.
        if (hasFooter && position == doctors.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setDoctorActionListener(DoctorActionListener listener) {
        this.listener = listener;
    }


    /**
     * Does not look at hasFooter; without a footer no layout position reaches doctors.size(), so
     * it stays false.
     */
    private boolean isFooterPosition(int position) {
        return position == doctors.size();
    }

    private boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    /**
     * 设置GridLayoutManager的SpanSize使得footer始终做为独立行显示
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Only GridLayoutManager gets a span lookup here; staggered grids are handled per view in
        // onViewAttachedToWindow.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the type from whatever adapter the RecyclerView holds when the lookup
                    // runs. With a span count of 2 the footer returns 2 and takes a whole row,
                    // while each doctor returns 1.
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    int type = adapter.getItemViewType(position);

                    if (isFooterType(type)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both checks are needed: the footer position is skipped because its look is driven only
        // by setLoadState, and the instanceof guards the cast.
        if (getItemViewType(position) == TYPE_ITEM && holder instanceof DoctorHolder) {
            DoctorHolder doctorHolder = (DoctorHolder) holder;
            DoctorBean doctor = doctors.get(position);
            if (doctor != null) {
                GlideImageLoader.load(context, doctor.getPicture(),
                        R.drawable.cloud_doctor_default_icon, doctorHolder.icon);
                // Every text goes through StringUtils.nullToEmpty before display; the photo is
                // loaded with the default doctor icon resource as its fallback image.
                doctorHolder.name.setText(StringUtils.nullToEmpty(doctor.getEmployeeName()));
                doctorHolder.department.setText(StringUtils.nullToEmpty(doctor.getDepartmentName()));
                doctorHolder.title.setText(StringUtils.nullToEmpty(doctor.getTitleName()));
                doctorHolder.specialSkill.setText(StringUtils.nullToEmpty(doctor.getSpecialSkill()));
                doctorHolder.company.setText(StringUtils.nullToEmpty(doctor.getOrgName()));

                int remain = doctor.getRemain();
                // Example: remain 3 shows 余号/ 3 and leaves the button enabled; 0 or a negative
                // value shows 满约 and disables it, and a disabled view does not deliver its click,
                // so no appointment callback fires for a full doctor.
                if (remain > 0) {
                    doctorHolder.appointment.setText("余号/ " + remain);
                    doctorHolder.appointment.setEnabled(true);
                } else {
                    doctorHolder.appointment.setText("满约");
                    doctorHolder.appointment.setEnabled(false);
                }

                // The collect flag is captured at bind time and the favourite tap uses this copy
                // to choose save or delete; it stays current because each successful toggle
                // re-binds the row through notifyItemChanged.
                final boolean collect = doctor.isCollect();
                doctorHolder.icon.setOnClickListener((v) -> openDoctorDetail(doctor, v));
                doctorHolder.favourite.setSelected(collect);
                // position is captured here too and is the row refreshed once the server call
                // returns.
                doctorHolder.favourite.setOnClickListener((v) -> onCollectClick(collect, doctor, position, v));
                doctorHolder.appointment.setOnClickListener((v) -> handleAppointClick(doctor, position, v));
            }
        }
    }

    /**
     * Precondition: context is a BaseActivity whose layout has a view with id container; the
     * fragment receives the doctor's consultEmployeeId and schedueDateId and is tagged with its
     * class simple name.
     */
    private void openDoctorDetail(DoctorBean doctor, View v) {
        ActivityUtils.addFragment(R.id.container, ((BaseActivity) context).getSupportFragmentManager(),
                CloudOfficeDoctorDetailFragment.newInstance(doctor.getConsultEmployeeId(),
                        doctor.getSchedueDateId()),
                CloudOfficeDoctorDetailFragment.class.getSimpleName(), true);
    }

    /**
     * True means the doctor is already a favourite, so the tap removes it; false saves it.
     */
    private void onCollectClick(boolean collect, DoctorBean doctor, int position, View view) {
        if (collect) {
            cancelCollect(doctor, position);
        } else {
            collect(doctor, position);
        }
    }

    private void handleAppointClick(DoctorBean doctor, int position, View view) {
        if (listener != null) {
            listener.onAppointClick(view, doctor, position);
        }
    }

    /**
     * Sends the save request on the io scheduler and handles the reply on the main thread. Only a
     * reply with code 200 marks the doctor as collected and re-binds its row; any other code
     * leaves the flag and the view as they were. Failures show the exception message as a short
     * toast.
     */
    private void collect(DoctorBean doctor, final int position) {
        RetrofitManager.getInstance().create(context, ApiService.class)
                .saveDoctor(buildRequestBody(doctor.getConsultEmployeeId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null) {
                            return;
                        }

                        ToastUtils.showShort(e.getMessage());
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseCloudBean bean) {
                        if (context == null) {
                            return;
                        }
                        // Dismissed before the code is checked, so the loading state ends whatever
                        // the server returned.
                        LoadingManager.dismissLoading();
                        if (bean.getCode() == 200) {
                            doctor.setCollect(true);
                            notifyItemChanged(position);
                        }
                    }
                });
    }

    /**
     * Mirror of collect using the delete endpoint: a code 200 reply clears the flag and re-binds
     * the row, so the favourite view loses its selected state.
     */
    private void cancelCollect(DoctorBean doctor, final int position) {
        RetrofitManager.getInstance().create(context, ApiService.class)
                .deleteDoctor(buildRequestBody(doctor.getConsultEmployeeId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null) {
                            return;
                        }

                        ToastUtils.showShort(e.getMessage());
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseCloudBean bean) {
                        if (context == null) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (bean.getCode() == 200) {
                            doctor.setCollect(false);
                            notifyItemChanged(position);
                        }
                    }
                });
    }

    /**
     * Builds a JSON body with the single key consultemployeeId. Example: id 1024 gives
     * {"consultemployeeId":"1024"}; a null id leaves the key out, since JSONObject.put with a null
     * value removes the mapping, and the body becomes {}. The catch only logs, and the body is
     * built from params either way.
     */
    private RequestBody buildRequestBody(String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("consultemployeeId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), params.toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows inflate the footer layout; every other type falls through to the doctor
        // card, and each call replaces the matching public holder field.
        if (viewType == TYPE_FOOTER) {
            View itemView = inflater.inflate(R.layout.foot_holder_view , parent, false);
            footerHolder = new FooterHolder(itemView);
            return footerHolder;
        } else {
            View itemView = inflater.inflate(R.layout.item_staggered_doctor_info, parent, false);
            doctorHolder = new DoctorHolder(itemView);
            return doctorHolder;
        }
    }

    /**
     * 如果是瀑布流布局的话, 设置footerView独占一行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only holders laid out by a StaggeredGridLayoutManager carry its LayoutParams, so grid
        // and linear layouts skip this step.
        if (isStaggeredItem(holder)) {
            applyFullSpan(holder, holder.getLayoutPosition());
        }
    }

    private boolean isStaggeredItem(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        return lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    /**
     * Uses the layout position at attach time; when it equals doctors.size() the footer is marked
     * full span and covers every column of the staggered grid. Doctor holders are never changed
     * here, so they keep the default single-column span.
     */
    protected void applyFullSpan(RecyclerView.ViewHolder viewHolder, int position) {
        if (isFooterPosition(position)) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
    }

    /**
     * footerView的ViewHolder
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        View rootView;
        CircularProgress progress;
        TextView text;

        public FooterHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            progress = itemView.findViewById(R.id.footer_holder_view_progress);
            text = itemView.findViewById(R.id.footer_holder_view_text);
        }

        private void expand() {
            // expand and collapse use the base params type, so they work under any layout manager.
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // 60dp is passed through DisplayUtils.dpToPx and the result is used as the footer
            // height.
            layoutParams.height = DisplayUtils.dpToPx(60.0F);
            rootView.setLayoutParams(layoutParams);
        }

        /**
         * Height 0 hides the footer while it keeps its slot in the list, so item count and
         * positions do not change.
         */
        private void collapse() {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = 0;
            rootView.setLayoutParams(layoutParams);
        }

        /**
         * An empty message hides the text view entirely; the visibility argument applies to the
         * progress view only, so each caller decides whether progress shows.
         */
        private void showMessage(String message, int visibility) {
            text.setText(message);
            if (StringUtils.isEmpty(message)) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
            }
            progress.setVisibility( visibility);
        }

        /**
         * 根据加载状态更新footer的显示
         */
        public void setLoadState(int status) {
            // Only state 1 restores the 60dp height; states 2, 3 and 4 change the text and
            // progress but keep the current height, so after state 0 they stay invisible until
            // state 1 is set again. Values outside 0 to 4 change nothing.
            switch (status) {
                case 0:
                    collapse();
                    break;
                case 1:
                    expand();
                    showMessage("上拉加载更多", View.GONE);
                    break;
                case 2:
                    showMessage("努力加载中", View.VISIBLE);
                    break;
                case 3:
                    showMessage("没有更多数据", View.GONE);
                    break;
                case 4:
                    showMessage("加载失败，请稍后重试", View.GONE);
                    break;
            }
        }
    }

    /**
     * Looks up each card view once by id so that binding only sets content; favourite is a
     * TextView whose selected state mirrors the doctor's collect flag.
     */
    class DoctorHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView department;
        TextView specialSkill;
        TextView title;
        TextView company;
        TextView appointment;
        TextView favourite;

        public DoctorHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_doctor_icon);
            name = itemView.findViewById(R.id.tv_doctor_name);
            favourite = itemView.findViewById(R.id.tv_favourite);
            department = itemView.findViewById(R.id.tv_department_name);
            title = itemView.findViewById(R.id.tv_professional_title);
            company = itemView.findViewById(R.id.tv_company);
            appointment = itemView.findViewById(R.id.tv_appointment);
            specialSkill = itemView.findViewById(R.id.tv_special_skill);
        }

    }

    /**
     * Implemented by the host to handle booking; it receives the tapped appointment view, the
     * doctor and the position captured at bind time.
     */
    public interface DoctorActionListener {
        void onAppointClick(View view, DoctorBean doctor, int position);
    }
}
