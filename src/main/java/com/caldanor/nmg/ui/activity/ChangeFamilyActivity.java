/*
 * Shows a slide-up panel listing family members fetched from the server and closes it with an
 * animation. Launch goes through start, whose extras parseArguments reads; initViews hides the
 * panel, loads the list and starts the enter animation. The cancel button, a tap on the background
 * after the panel has landed, picking a member, the back key and EventBus code 5 all go through
 * startExitAnimation, which refuses to run twice and finishes the activity when done. EventBus
 * code 4 reloads the list.
 */
package com.caldanor.nmg.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.FamilyMemberAdapter2;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChangeFamilyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@BindView(R.id.list_view)
	public ListView listView;
	@BindView(R.id.content_panel)
	public RelativeLayout contentPanel;
	@BindView(R.id.root_layout)
	public RelativeLayout rootLayout;
	@BindView(R.id.tv_change_family_cancel)
	public TextView closeBtn;
	@BindView(R.id.tv_change_family_contain)
	public TextView containBtn;
	@BindView(R.id.add_family)
	public TextView tvAddFamily;
	/**
	 * The same list handed to the adapter, so a position in onItemClick indexes it directly; it is
	 * replaced on each successful load.
	 */
	private List<FamilyMemberBean> familyMembers;
	/**
	 * True from the start of an exit until it ends, so repeated taps or events start only one
	 * exit.
	 */
	private boolean closing = false;
	private int requestType;
	private String relationId;
	private String relationType;
	private FamilyMemberAdapter2 adapter = null;

	private void startEnterAnimation() {
		// Starts one screen height below its resting place and slides to 0; with an overshoot
		// tension of 0.8 it passes slightly beyond and settles back.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentPanel, "translationY", new float[]{MyApplication.getInstance().getScreenHeight(), 0.0F});
		objectAnimator.setDuration(800L);
		objectAnimator.setInterpolator(new OvershootInterpolator(0.8F));
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// The background tap-to-close is attached only after the panel has landed, so an
				// early tap cannot start the exit mid-entry.
				if (rootLayout != null) {
					rootLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startExitAnimation();
						}
					});
				}
			}
			@Override public void onAnimationCancel(Animator animator) {
			}
			@Override public void onAnimationRepeat(Animator animator) {
			}
			@Override public void onAnimationStart(Animator animator) {
			}
		});
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", new float[]{0f, 1.0F});
		fadeInAnimator.setInterpolator(new LinearInterpolator());
		fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// With a linear 300 ms fade the alpha crosses 0.5 at about 150 ms; the isRunning
				// check stops later updates from restarting the slide, which runs 800 ms and so
				// outlasts the rest of the fade.
				float alpha = (Float) animation.getAnimatedValue();
				// Slide the panel in once the background is half faded in
				if (alpha > 0.5 && !objectAnimator.isRunning()) {
					contentPanel.setVisibility(View.VISIBLE);
					objectAnimator.start();
				}
			}
		});
		fadeInAnimator.setDuration(300L);
		fadeInAnimator.start();
	}

	private void loadFamilyMembers() {
		// Fetches the list on the io scheduler and handles it on the main thread; a failure only
		// shows the error message.
		RetrofitManager.getInstance().create(this, ApiService.class).getFamilyMemberList("api/v2/user/person/list/nmg")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseResult<List<FamilyMemberBean>>>() {
					@Override
					public void onFailure(ApiException e) {
						ToastUtils.showShort(e.getMessage());
					}

					@Override
					public void onSuccess(BaseResult<List<FamilyMemberBean>> response) {
						// A failed or empty response keeps the previous list and adapter; success
						// builds a new adapter with the relation id and type.
						if (response.getCode() == 0 && response.getItem() != null) {
							familyMembers = response.getItem();
							if (familyMembers != null) {
								adapter = new FamilyMemberAdapter2(mContext, familyMembers,relationId,relationType);
								listView.setAdapter(adapter);
							}
						}
					}

				});
	}

	/**
	 * Launches only when CommonUtil.isFastClick(0) returns true; the three extras written here are
	 * the ones parseArguments reads.
	 */
	public static void start(Context context, int type, String relationId,String relationType) {
		if (CommonUtil.isFastClick(0)) {
			Intent intent = new Intent(context, ChangeFamilyActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("relationId", relationId);
			intent.putExtra("relationType", relationType);
			context.startActivity(intent);
		}
	}

	private void startExitAnimation() {
		if (closing) {
			return;
		}
		closing = true;
		ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", new float[]{1.0F, 0.0F});
		fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (rootLayout != null) {
					rootLayout.setVisibility(View.GONE);
				}
			}
			@Override public void onAnimationCancel(Animator animator) {
			}
			@Override public void onAnimationRepeat(Animator animator) {
			}
			@Override public void onAnimationStart(Animator animator) {
			}
		});
		// The panel slides back down one screen height while the background fades; the set's 500
		// ms duration applies to both animators.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentPanel, "translationY", new float[]{0.0F, MyApplication.getInstance().getScreenHeight()});
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(new Animator[]{objectAnimator, fadeOutAnimator});
		animatorSet.setDuration(500L);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// closing is reset before finish, and the activity ends only once both animations
				// in the set are done.
				closing = false;
				ChangeFamilyActivity.this.finish();
			}
			@Override public void onAnimationCancel(Animator animator) {
			}
			@Override public void onAnimationRepeat(Animator animator) {
			}
			@Override public void onAnimationStart(Animator animator) {
			}
		});
		animatorSet.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_family;
	}

	@Override
	protected boolean isAnimationEnabled() {
		// Also clears the default window transition, so only this screen's own enter and exit
		// animations show.
		overridePendingTransition(0, 0);
		return false;
	}

	@Override
	protected void parseArguments(Bundle extras) {
		super.parseArguments(extras);
		// Missing extras give a type of 0 and null relation values.
		this.requestType = extras.getInt("type");
		this.relationId = extras.getString("relationId");
		this.relationType = extras.getString("relationType");
	}

	@Override
	protected void onEventComing(Result result) {
		super.onEventComing(result);
		if (result != null) {
			// Codes other than 5 and 4 get nothing here beyond the base handling.
			if (result.getCode() == 5) {
				startExitAnimation();
			} else if (result.getCode() == 4) {
				loadFamilyMembers();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FamilyMemberBean fm = this.familyMembers.get(position);
		// Only type 2 reports the chosen member, as code 19; any other type just closes the panel.
		if (this.requestType == 2) {
			EventBus.getDefault().post(new Result<>(19, fm));
		}
		startExitAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; returning true stops the default back handling from
		// finishing the activity before the exit animation plays.
		if (keyCode == 4) {
			startExitAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Starts as an empty list until the first successful load replaces it.
		if (this.familyMembers == null) {
			this.familyMembers = new ArrayList<>();
		}
		this.listView.setOnItemClickListener(this);
		loadFamilyMembers();
		this.closeBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startExitAnimation();
					}
				});

		this.tvAddFamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChangeFamilyActivity.this, AddFamilyMemberActivity.class);
				startActivity(intent);
			}
		});
		// The panel stays hidden until the fade-in passes half alpha, when the update listener
		// makes it visible and slides it in.
		this.contentPanel.setVisibility(View.GONE);
		startEnterAnimation();
	}
}
