/*
 * Lets the user write and submit an appeal against a punishment whose names and codes come from
 * the fragment arguments. The screen shows the member's nickname and avatar from JSON cached under
 * "key_member_info". The apply button is enabled as soon as text is typed, and a click sends the
 * trimmed text with both codes to GrievancePresenter. The presenter answers through
 * onGrievanceSubmitted or showGrievanceError, which hide the loading state. ReportUtil events of
 * type "2" are sent with actions "1" to "4" for view, submit, success and error.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.IGrievancePresenter;
import com.selvirel.video.qkduser.presenter.impl.GrievancePresenter;
import com.selvirel.video.qkduser.view.IGrievanceView;

import statistic.report.ReportUtil;

/**
 * 申诉
 */
public class GrievanceFragment extends BaseFragment implements IGrievanceView {

    @BindView(R2.id.mAlvfHeadImg)
    AvatarLevelViewFresco mAlvfHeadImg;
    @BindView(R2.id.mTvNickname)
    TextView mTvNickname;
    @BindView(R2.id.mTvPunishmentType)
    TextView mTvPunishmentType;
    @BindView(R2.id.mTvInfluenceTime)
    TextView mTvInfluenceTime;
    @BindView(R2.id.mEtContent)
    EditTextWithClear mEtContent;
    @BindView(R2.id.mTvContentAmount)
    TextView mTvContentAmount;
    @BindView(R2.id.mBtnApply)
    Button mBtnApply;

    /**
     * Created in initEvents with this fragment as its view; onApply calls it on each click.
     */
    private IGrievancePresenter presenter;
    private String punishmentTypeName;
    private String influenceTimeName;
    /**
     * The int arguments converted to strings; a missing key gives "0", because Bundle.getInt
     * returns 0 by default.
     */
    private String punishmentTypeCode;
    private String influenceTimeCode;

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grievance;
    }

    @Override
    protected void initEvents() {
        presenter = new GrievancePresenter(this);
    }

    @Override
    protected void initView(View view) {
        ReportUtil.reportGrievanceEvent(new ReportInfo().setType("2").setAction("1"));
        Bundle bundle = getArguments();
        // Without arguments, the labels and code fields stay unset and the text watcher is never
        // attached.
        if (bundle == null) return;

        String json = SpUtil.getData("key_member_info", "");
        MemberInfo memberInfo = null;
        // Without cached member info, the default name is shown and the avatar is not set.
        if (!TextUtils.isEmpty(json)) {
            memberInfo = JSONUtils.toObj(json, MemberInfo.class);
        }

        punishmentTypeName = bundle.getString("extra_user_punishment_type_name");
        influenceTimeName = bundle.getString("extra_user_influence_time_name");
        punishmentTypeCode = bundle.getInt("extra_user_punishment_type") + "";
        influenceTimeCode = bundle.getInt("extra_user_influence_time") + "";
        if (memberInfo != null) {
            mTvNickname.setText(memberInfo.getNickname());
            mAlvfHeadImg.setAvatarUrl(memberInfo.getAvatar());
        } else {
            mTvNickname.setText(StringUtils.getString(R.string.default_name));
        }
        mTvPunishmentType.setText(punishmentTypeName);
        mTvInfluenceTime.setText(influenceTimeName);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mEtContent can be null once the views are unbound, so the watcher returns early
                // then.
                if (mEtContent == null) return;
                int length = mEtContent.getText().length();
                // Any character enables the button, even spaces; e.g. "   " (length 3) enables it,
                // but onApply trims and rejects it with a toast.
                mBtnApply.setEnabled(length > 0);
                mTvContentAmount.setText(StringUtils.getString(R.string.str_grievance_content_amount, length));
            }
        });
        mEtContent.setFocusable(true);
    }

    @OnClick(R2.id.mBtnApply)
    public void onApply(View view) {
        if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            MsgUtilsWrapper.showToast(activityRef.get(), "申诉理由不可以为空");
            return;
        }
        // The loading state stays up until one of the two presenter callbacks hides it.
        showLoading2();
        ReportUtil.reportGrievanceEvent(new ReportInfo().setType("2").setAction("2"));
        presenter.submitGrievance(mEtContent.getText().toString().trim(), punishmentTypeCode, influenceTimeCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGrievanceSubmitted() {
        MsgUtilsWrapper.showToast(activityRef.get(), "申诉成功");
        ReportUtil.reportGrievanceEvent(new ReportInfo().setType("2").setAction("3"));
        hideLoading2();
        // On success the hosting activity is closed, unless it is already finishing.
        if (!activityRef.get().isFinishing()) activityRef.get().finish();
    }

    @Override
    public void showGrievanceError(String error) {
        // The message comes from the presenter; hiding the loading state lets the user edit the
        // text and apply again.
        MsgUtilsWrapper.showToast(activityRef.get(), error);
        ReportUtil.reportGrievanceEvent(new ReportInfo().setType("2").setAction("4"));
        hideLoading2();
    }
}
