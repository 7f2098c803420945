/*
 * Shows the account panel inside a drawer: the avatar, the nickname with a gender icon, and either
 * the current address or an in-text link to verify a company. onViewCreated binds the views and
 * registers listeners, and onResume reloads the cached user, redraws the address area and starts a
 * user-info DataSync. Address changes come in three ways (a content-URI notifier, AddressHelper
 * and CommunityHelper), and each ends in showAddressInfo; onDestroy removes all three. Every
 * click, including the link span, is wrapped in a Runnable and posted on EventBus as a
 * DrawerLayoutChildViewClickEvent tagged with the drawer's id, so the receiver of that event runs
 * the navigation.
 */
package com.taltevo.android.vendor.main.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.Gender;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.main.fragment.container.LaunchPadForWanZhiHuiFragment;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.workflow.MyTaskApplyActivity;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class AccountForWanZhiHuiFragment extends BaseFragment implements
        ChangeNotifier.ContentListener, AddressHelper.OnAddressChangedListener, CommunityHelper.OnCommunityChangedListener{

    private NetworkImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvAddCompany;
    private TextView mTvMyApply;
    private TextView mTvMyAddresses;
    private TextView mTvSetting;

    
    /**
     * Id of the parent launchpad's drawer layout. It is set only when the parent is a
     * LaunchPadForWanZhiHuiFragment with a non-null drawer, so otherwise every posted event
     * carries 0.
     */
    private int mDrawerLayoutId;

    /**
     * Created in initListener, which runs only after the view exists, so it can still be null when
     * onDestroy runs.
     */
    private ChangeNotifier mNotifier;

    private LaunchPadForWanZhiHuiFragment mLaunchpadFragment;

    /**
     * Replaced from the cache on every resume and may be null when no user is cached.
     */
    private UserInfo mUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_for_wanzhihui, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are registered, because the listener callbacks call
        // showAddressInfo, which writes to mTvAddress.
        initViews();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so profile or address edits made in screens
        // opened from this panel show up on return.
        initData();
        showAddressInfo();
        DataSync.startService(getContext(), DataSync.TYPE_USER_INFO);
    }

    @Override
    public void onDestroy() {
        if (null != mNotifier){
            mNotifier.unregister();
        }
        // The helpers are called statically and keep this fragment as a listener until this point,
        // which is onDestroy and not onDestroyView.
        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);
        super.onDestroy();
    }

    private void initViews(){
        if (null != getParentFragment() && getParentFragment() instanceof LaunchPadForWanZhiHuiFragment){
            mLaunchpadFragment = (LaunchPadForWanZhiHuiFragment) getParentFragment();
            if (mLaunchpadFragment.getDrawerLayout() != null) {
                mDrawerLayoutId = mLaunchpadFragment.getDrawerLayout().getId();
            }
        }
        mIvAvatar = (NetworkImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddCompany = (TextView) findViewById(R.id.tv_add_company);
        mTvMyApply = (TextView) findViewById(R.id.tv_my_apply);
        mTvMyAddresses = (TextView)findViewById(R.id.tv_my_addresses);
        mTvSetting = (TextView) findViewById(R.id.tv_setting);
        // The HTML string resource becomes spanned text holding URLSpans. LinkMovementMethod is
        // needed for span clicks to reach the spans, and the transparent highlight hides the
        // pressed background.
        mTvAddCompany.setText(Html.fromHtml(getString(R.string.account_for_wanzhihui_go_verify)));
        mTvAddCompany.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAddCompany.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Each URLSpan is replaced by a VerifyUrlSpan over the same range, so a click posts a
        // drawer event instead of opening a URL. For example, one anchor covering characters 5 to
        // 9 yields one VerifyUrlSpan on 5 to 9. clearSpans drops the copied URLSpans so that the
        // default link handling does not also fire.
        CharSequence text = mTvAddCompany.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mTvAddCompany.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                VerifyUrlSpan myURLSpan = new VerifyUrlSpan();
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mTvAddCompany.setText(style);
        }
    }

    private void initData(){
        mUserInfo = UserCacheSupport.get(getContext());
        if (LocalPreferences.isLoggedIn(getContext()) && mUserInfo != null) {
            RequestManager.applyPortrait(mIvAvatar, R.drawable.user_avatar_icon, mUserInfo.getAvatarUrl());
            mTvName.setText(mUserInfo.getNickName());

            // Only MALE and FEMALE get an icon. A null gender or any other code leaves drawable
            // null, so the call below clears an icon left from an earlier resume.
            Byte gender = mUserInfo.getGender();
            Drawable drawable = null;
            if (null != gender){
                Gender genderEnum = Gender.fromCode(gender);
                switch (genderEnum) {
                    case MALE:
                        drawable = TaltevoApp.getContext().getResources().getDrawable(R.drawable.account_male_for_wanzhihui);
                        // setCompoundDrawables draws with the drawable's own bounds, unlike the
                        // IntrinsicBounds variant, so without these bounds the icon would have
                        // zero size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        break;
                    case FEMALE:
                        drawable = TaltevoApp.getContext().getResources().getDrawable(R.drawable.account_female_for_wanzhihui);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        break;
                    default:
                        break;
                }
            }
            mTvName.setCompoundDrawables(null, null, drawable, null);
        }else{
            mIvAvatar.setImageResource(R.drawable.user_avatar_icon);
            mTvName.setText("登录/注册");
            mTvName.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showAddressInfo() {
        // The address is shown only when the status equals the ACTIVE member code. A null or any
        // other status hides it and shows the verify link instead.
        Byte isAuth = AddressSwitchDialog.getAddressStatus();
        if (null != isAuth && isAuth.byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
            AddressModel addressModel = AddressHelper.getCurrent();
            mTvAddress.setVisibility(View.VISIBLE);
            mTvAddCompany.setVisibility(View.GONE);
            // With no current address or a blank display name, the view stays visible but empty,
            // so no stale name remains.
            if (null == addressModel || Utils.isNullString(addressModel.getDisplayName())) {
                mTvAddress.setText("");
            } else {
                mTvAddress.setText(addressModel.getDisplayName());
            }
        } else {
            mTvAddress.setVisibility(View.GONE);
            mTvAddCompany.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        // Only the ADDRESS cache URI is watched. The object returned by register() is the one
        // kept, and onDestroy later unregisters it.
        mNotifier = new ChangeNotifier(getActivity(), new Uri[] {
                CacheProvider.CacheUri.ADDRESS
        }, this).register();
        // One shared listener serves all five targets and tells them apart by view id in
        // onMildClick.
        findViewById(R.id.iv_avatar).setOnClickListener(mildClickListener);
        findViewById(R.id.tv_name).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_application).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_companies).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_setting).setOnClickListener(mildClickListener);
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            Runnable runnable;
            // Each case only builds a Runnable and posts it with the drawer id. Profile,
            // applications and companies are gated by an Access.AUTH check at run time; settings
            // is not gated. The label's current text is passed on to the opened screen.
            switch (v.getId()) {
                case R.id.tv_name:
                case R.id.iv_avatar:
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(AccessController.verify(getActivity(), Access.AUTH))
                                //基本信息
                                MyProfileEditorActivity.actionActivity(getActivity());
                        }
                    };
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(mDrawerLayoutId, runnable));
                    break;
                case R.id.layout_setting:
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            //设置
                            SettingsFragment.actionActivity(getActivity(), mTvSetting.getText().toString());
                        }
                    };
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(mDrawerLayoutId, runnable));
                    break;
                case R.id.layout_application:
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(AccessController.verify(getActivity(), Access.AUTH))
                                //我的申请
                                MyTaskApplyActivity.actionActivity(getActivity(), null, mTvMyApply.getText().toString());
                        }
                    };
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(mDrawerLayoutId, runnable));
                    break;
                case R.id.layout_companies:
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if(AccessController.verify(getActivity(), Access.AUTH))
                                //我的公司
                                AddressOpenHelper.actionActivity(getActivity(), mTvMyAddresses.getText().toString());
                        }
                    };
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(mDrawerLayoutId, runnable));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stands in for the HTML link's URLSpan. It keeps the link's text range but changes both its
     * look and its click action.
     */
    private class VerifyUrlSpan extends ClickableSpan {

        public VerifyUrlSpan() {

        }

        /**
         * Performs the same gated company-screen action as the layout_companies row, routed
         * through the same drawer event.
         */
        @Override
        public void onClick(View v) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(AccessController.verify(getActivity(), Access.AUTH))
                        //我的公司
                        AddressOpenHelper.actionActivity(getActivity(), mTvMyAddresses.getText().toString());
                }
            };
            EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(mDrawerLayoutId, runnable));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline, and both are then overridden:
            // the color is set from a fixed hex value and the underline is removed.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#F58F3E"));
            ds.setUnderlineText(false);//set underline to false;
        }
    }

    @Override
    public void onCommunityChanged() {
        // The refresh is posted on the address view's queue and runs 50 ms later on the main
        // thread, not inside the helper's callback.
        mTvAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAddressInfo();
            }
        }, 50);
    }

    @Override
    public void onAddressChanged() {
        // Deferred the same way as onCommunityChanged, so both helper callbacks refresh the
        // address area alike.
        mTvAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAddressInfo();
            }
        }, 50);
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Drops notifications that arrive once the activity is gone or finishing, before any view
        // is touched.
        if(null == getActivity() || getActivity().isFinishing())
            return;

        // Only ADDRESS is registered, but the URI is still checked, so other URIs are ignored.
        if (CacheProvider.CacheUri.ADDRESS.equals(uri)){
            showAddressInfo();
        }
    }
}
