/*
 * Builds and drives a dashboard page where the player enters an email address and password to link
 * them to the account or to replace the current email, and links Facebook, Twitter or Google+
 * accounts. The constructor takes screen size, scale factors and weak-account state from the
 * dashboard activity and creates a ViewFlipper. createView then lays out a fixed outer frame
 * holding a ScrollView over an inner frame, and buildAccountView places the form and the SNS
 * buttons in that inner frame. The save button chooses bindAccount or resetEmail from the user
 * status value. Each method checks the two fields, sends one Volley request through the platform
 * queue with handler messages 11 and 12 before and after it, and acts on the JSON it gets back.
 */
package com.ixnovio.platform.dashboard.profile.secondary;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.ixnovio.platform.api.dashboard.Dashboard;
import com.ixnovio.platform.api.sns.SNS;
import com.ixnovio.platform.dashboard.activity.KNPlatformDashboardActivity;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.LYPlatformAnalytics;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.SdcardHelper;
import com.ixnovio.platform.helper.TextChecker;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.helper.ui.CountDownTextView;
import com.ixnovio.platform.helper.ui.CountDownTextView.OnCountDownComplete;
import com.ixnovio.platform.helper.ui.UIUtils;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.login.facebook.FacebookBindController;
import com.ixnovio.platform.login.googleplus.GooglePlusBindController;
import com.ixnovio.platform.login.twitter.TwitterBindController;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the widgets it builds in fields. createView must run before getFrameBound returns a frame.
 * bindAccount and resetEmail read the username and password fields, which exist only after
 * buildAccountView has run.
 */
public class AccountEditView {
    /**
     * Tag passed to KLog when the server's JSON answer is logged.
     */
    private static final String TAG = "AccountEditView";

    /**
     * Content size in pixels, read once from the activity; widths and bottom-anchored margins
     * below are computed against these two values.
     */
    private int width_, height_;
    /**
     * Multipliers applied to design-unit numbers: scale_w for horizontal sizes, scale_h for
     * vertical sizes and text. For example, 560 units at scale_w 1.5 become 840 pixels.
     */
    private float scale_h, scale_w;
    /**
     * Both are read once in the constructor, so titles, labels and hints use these values even if
     * orientation or weak-account state changes while the page is open.
     */
    private boolean isLandscape, isWeakAccount;
    private KNPlatformDashboardActivity activity;
    /**
     * Receives message 11 before each request and message 12 when the request answers or fails,
     * and is also handed to the SNS bind controllers and to logout.
     */
    private Handler handler;

    /**
     * Hosts the verify page. Its overridden showNext and showPrevious also set the slide direction
     * and rewire the back button.
     */
    private ViewFlipper mViewFlipper;
    /**
     * frameBound is the fixed-size outer frame returned by getFrameBound. frameBound_ sits inside
     * a ScrollView and receives the title, form, buttons and flipper.
     */
    private RelativeLayout frameBound, frameBound_;
    /**
     * Each build method skips its widget construction while the matching field is non-null.
     */
    private RelativeLayout accountView, verifyView;
    /**
     * username holds the email address to link. phoneVerifyCode and phonePassword belong to the
     * verify page.
     */
    private EditText username, password, phoneVerifyCode, phonePassword;
    /**
     * connectedEmail shows the linked address and is rewritten after a successful Facebook bind
     * off the Amazon market.
     */
    private TextView errorText, phoneError, newEmail, connectedEmail;
    private TextView next;
    /**
     * Countdown shown beside the resend label. It is created in buildVerifyView, and the resend
     * click handler resets and restarts it.
     */
    private CountDownTextView cdt;
    /**
     * SNS buttons. twitter is only created when hideTwitter is not "1", and googlePlus only when
     * the build is not for the Amazon market.
     */
    private RelativeLayout hint, facebook, twitter, googlePlus;

    /**
     * Only stores the activity, the handler and the size values, and creates the flipper. No page
     * widget exists until createView runs.
     */
    public AccountEditView(KNPlatformDashboardActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        isLandscape = activity.isLandscape();
        width_ = activity.getContentWidth();
        height_ = activity.getContentHeight();
        scale_w = activity.getWidthScale();
        scale_h = activity.getHeightScale();
        // Chooses the weak-account wording for the title image, the verify label and the username
        // hint.
        isWeakAccount = VariableManager.getInstance().isWeakAccount();

        // 默认先隐藏左上按钮
        activity.getBackView().setVisibility(View.INVISIBLE);

        // Anonymous subclass, so every forward or backward flip also sets its slide animations and
        // what the back button does next. The listener bodies use the field mViewFlipper, which is
        // assigned by the time any flip can run.
        mViewFlipper = new ViewFlipper(activity) {
            @Override
            public void showNext() {
                // Both animations are set before super.showNext, so this flip slides to the left.
                // If they were set afterwards, the flip would use whatever animations were set
                // last.
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                        KNPlatformResource.getInstance().getAnimationResourceId(activity, "k9_slideout_left")));
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                        KNPlatformResource.getInstance().getAnimationResourceId(activity, "k9_slidein_left")));
                super.showNext();

                // After moving forward, the back button goes one page back instead of leaving.
                activity.getBackView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewFlipper.showPrevious();
                    }
                });
            }

            @Override
            public void showPrevious() {
                // Going back slides to the right, mirroring showNext.
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
                        KNPlatformResource.getInstance().getAnimationResourceId(activity, "k9_slideout_right")));
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity,
                        KNPlatformResource.getInstance().getAnimationResourceId(activity, "k9_slidein_right")));
                super.showPrevious();

                // Once back on the first page, the back button closes the whole activity.
                activity.getBackView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }
        };
    }

    /**
     * Returns null until createView has run.
     */
    public RelativeLayout getFrameBound() {
        return frameBound;
    }

    /**
     * Must run once before the frame is shown. It builds the account page right away, so username,
     * password and the SNS buttons exist after it returns.
     */
    public void createView() {
        RelativeLayout.LayoutParams frameboundParams = new RelativeLayout.LayoutParams(width_, height_);
        frameBound = new RelativeLayout(activity);
        frameBound.setLayoutParams(frameboundParams);

        frameBound_ = new RelativeLayout(activity);
        RelativeLayout.LayoutParams frameBoundParams_ = null;
        // In landscape the inner frame grows with its content, so the ScrollView can scroll a form
        // taller than the screen. In portrait it is pinned to the content height.
        if (isLandscape == true){
            frameBoundParams_ = new RelativeLayout.LayoutParams(width_, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else{
            frameBoundParams_ = new RelativeLayout.LayoutParams(width_, height_);
        }
        frameBound_.setLayoutParams(frameBoundParams_);

        // Adds the account widgets straight to frameBound_ before the flipper, so the flipper is
        // added last and drawn above them.
        buildAccountView();

        // Same rule as the inner frame: fixed content height in portrait, wrap content in
        // landscape.
        RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(width_
                , isLandscape == false ? height_ : RelativeLayout.LayoutParams.WRAP_CONTENT);
        frameBound_.addView(mViewFlipper, flipperParams);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT
                , RelativeLayout.LayoutParams.FILL_PARENT);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(scrollParams);
        // The ScrollView fills the outer frame and scrolls the inner frame when the inner frame is
        // taller.
        scrollView.addView(frameBound_);

        frameBound.addView(scrollView);
    }

    // Builds the page for entering a verification code and password
    private void buildVerifyView() {
        // Shows the back button on every call, even when the page already exists and nothing else
        // is built.
        activity.getBackView().setVisibility(View.VISIBLE);

        if (verifyView == null) {
            // Grey box size in design units: 600 by 996 in portrait and 1096 by 500 in landscape,
            // so at scale 1 these are also the pixel sizes.
            int width  = isLandscape ? (int) (1096 * scale_w)
                    : (int) (600 * scale_w);
            int height = isLandscape ? (int) (500 * scale_h)
                    : (int) (996 * scale_h);

            int label_w = isLandscape ? (int) (1056 * scale_w)
                    : (int) (560 * scale_w);
            // Row height of 80 units, shared by the label, the code field, the resend area, the
            // password field and the done button.
            int label_h = (int) (80 * scale_h);
            int code_w  = (int) (330 * scale_w);
            int code_h  = (int) (80  * scale_h);

            // The resend area is 220 units wide: the 146-unit label plus the 73-unit timer placed
            // at its right edge, leaving 1 unit spare at scale 1.
            int resendt_w = (int) (220 * scale_w);
            int resendt_h = (int) (80 * scale_h);
            int resend_w  = (int) (146 * scale_w);
            int resend_h  = resendt_h;
            int timer_w   = (int) (73 * scale_w);
            int timer_h   = resendt_h;

            int pwd_w   = (int) (560 * scale_w);
            int pwd_h   = (int) (80 * scale_h);
            // The error text spans the full box width. Its 140-unit height leaves room for more
            // than one line of small text.
            int error_w = width;
            int error_h = (int) (140 * scale_h);

            int done_w = isLandscape ? (int) (1056 * scale_w)
                    : (int) (560 * scale_w);
            int done_h = (int) (80 * scale_h);

            int word_padding = (int) (20 * scale_w);

            // Text sizes are scaled by scale_h and applied as raw pixels, so they follow the
            // vertical scale rather than the user's font setting.
            int word_px         = (int) (UIUtils.MEDIUM_TEXT_SIZE * scale_h);
            int error_px        = (int) (UIUtils.SMALL_TEXT_SIZE  * scale_h);
            int button_text_s   = (int) (UIUtils.BUTTON_TEXT_SIZE * scale_h);

            // Content-sized page. The grey container sits inside it, offset 20 units from the top
            // and left.
            RelativeLayout verifyView = new RelativeLayout(activity);
            RelativeLayout.LayoutParams verifyParams = new RelativeLayout.LayoutParams(width_, height_);
            verifyParams.topMargin  = 0;
            verifyParams.leftMargin = 0;

            RelativeLayout container = new RelativeLayout(activity);
            container.setBackgroundColor(UIUtils.BG_GRAY);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
            containerParams.topMargin  = (int) (20 * scale_h);
            containerParams.leftMargin = (int) (20 * scale_w);

            TextView label = new TextView(activity);
            // Weak accounts see the account wording and other users see the email wording.
            label.setText(isWeakAccount ? KNPlatformResource.getInstance().getString(activity, "k9_reset_account_label_text")
                    : KNPlatformResource.getInstance().getString(activity, "k9_reset_email_label_text"));
            label.setTextColor(UIUtils.TEXT_COLOR);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_px);
            label.setPadding((int)(20 * scale_w), 0, 0, 0);
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            label.setSingleLine();
            label.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(label_w, label_h);
            labelParams.topMargin  = (int) (5 * scale_h);
            labelParams.leftMargin = (int) (20 * scale_w);
            container.addView(label, labelParams);

            // The code field starts 20 units from the left and is 330 wide, ending at 350. The
            // resend area starts at 360, leaving a 10-unit gap at scale 1.
            RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(code_w, code_h);
            codeParams.topMargin  = (int) (90 * scale_h);
            codeParams.leftMargin = (int) (20 * scale_w);
            phoneVerifyCode = new EditText(activity);
            phoneVerifyCode.setHint(KNPlatformResource.getInstance().getString(activity, "k9_phone_verify_code_edit_hint"));
            phoneVerifyCode.setHintTextColor(UIUtils.HINT_COLOR);
            phoneVerifyCode.setBackgroundDrawable(UIUtils.getRoundCornerBackground(false, false, false, false,
                    10.0F, Color.WHITE, UIUtils.LINE_COLOR, UIUtils.STROKE_WIDTH));
            phoneVerifyCode.setGravity(Gravity.CENTER_VERTICAL);
            phoneVerifyCode.setSingleLine();
            phoneVerifyCode.setPadding(word_padding, 0, 0, 0);

            RelativeLayout.LayoutParams resendTimerParams = new RelativeLayout.LayoutParams(resendt_w, resendt_h);
            resendTimerParams.topMargin = (int) (90 * scale_h);
            resendTimerParams.leftMargin = (int) (360 * scale_w);

            // Final so that both the click handler and the countdown callback can change its
            // enabled state.
            final RelativeLayout resendTimerView = new RelativeLayout(activity);
            RelativeLayout.LayoutParams resendParams = new RelativeLayout.LayoutParams(resend_w, resend_h);
            TextView resend = new TextView(activity);
            resend.setBackgroundColor(UIUtils.BG_GREEN);
            String resendText = KNPlatformResource.getInstance().getString(activity, "k9_phone_verify_resend_text");
            Spannable resendSpan = new SpannableString(resendText);
            resendSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, resendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resend.setText(resendSpan);
            resend.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_px);
            resend.setTextColor(Color.WHITE);
            resend.setGravity(Gravity.CENTER);
            // The handler disables the resend area first, so repeated taps cannot restart the
            // timer. The countdown's completion callback enables it again.
            resendTimerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resendTimerView.setEnabled(false);

                    // Reset
                    cdt.reset();
                    cdt.countDown();
                }
            });
            RelativeLayout.LayoutParams cdtParams = new RelativeLayout.LayoutParams(timer_w, timer_h);
            // The timer's left margin equals the label width, so it starts exactly where the label
            // ends.
            cdtParams.leftMargin = resend_w;
            cdtParams.topMargin = 0;
            // Built with 60 and 1000 and the body text size. Its completion callback enables the
            // resend area again.
            cdt = new CountDownTextView(activity, 60L, 1000L, word_px, new OnCountDownComplete() {

                @Override
                public void onComplete() {
                    resendTimerView.setEnabled(true);
                }
            });
            resendTimerView.addView(resend, resendParams);
            resendTimerView.addView(cdt, cdtParams);

            container.addView(phoneVerifyCode, codeParams);
            container.addView(resendTimerView, resendTimerParams);

            RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(pwd_w, pwd_h);
            passwordParams.topMargin = (int) (190 * scale_h);
            passwordParams.leftMargin = (int) (20 * scale_w);
            phonePassword = new EditText(activity);
            phonePassword.setBackgroundDrawable(UIUtils.getRoundCornerBackground(false, false, false, false,
                    10.0F, Color.WHITE, UIUtils.LINE_COLOR, UIUtils.STROKE_WIDTH));
            phonePassword.setGravity(Gravity.CENTER_VERTICAL);
            phonePassword.setSingleLine();
            phonePassword.setPadding(word_padding, 0, 0, 0);
            phonePassword.setHint(KNPlatformResource.getInstance().getString(activity, "k9_phone_password_edit_hint"));
            phonePassword.setHintTextColor(UIUtils.HINT_COLOR);
            // The input type marks the field as a password, and the transformation method masks
            // the characters as they are typed.
            phonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            phonePassword.setTransformationMethod(new PasswordTransformationMethod());

            container.addView(phonePassword, passwordParams);

            RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(error_w, error_h);
            errorParams.topMargin = (int) (190 * scale_h);
            errorParams.leftMargin = 0;
            // Red, small text. It is empty until a caller writes into it, and setMinLines keeps
            // one line of space even then.
            phoneError = new TextView(activity);
            phoneError.setMinLines(1);
            phoneError.setTextColor(Color.RED);
            phoneError.setTextSize(TypedValue.COMPLEX_UNIT_PX, error_px);
            phoneError.setPadding(word_padding, word_padding, word_padding, 0);

            container.addView(phoneError, errorParams);

            // Starts the countdown as soon as the page is first built, before any tap on resend.
            cdt.countDown();

            RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(done_w, done_h);
            doneParams.leftMargin = (int) (20 * scale_w);
            // Anchors the button to the bottom of the box: in portrait at scale 1 the top is 996 -
            // 100 = 896, so the 80-unit button ends at 976, 20 units above the box's edge.
            doneParams.topMargin  = (int) (height - 100 * scale_h);
            TextView done = new TextView(activity);
            String loginText = KNPlatformResource.getInstance().getString(activity, "k9_reset_email_done_button");
            Spannable loginSpan = new SpannableString(loginText);
            loginSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, loginText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            done.setText(loginSpan);
            done.setGravity(Gravity.CENTER);
            done.setTextSize(TypedValue.COMPLEX_UNIT_PX, button_text_s);
            done.setTextColor(Color.WHITE);
            done.setBackgroundDrawable(UIUtils.getGreenButton(activity, done_w, done_h));
            // This button only closes the activity and sends nothing to the server.
            done.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            container.addView(done, doneParams);

            verifyView.addView(container, containerParams);

            // Verify page goes into the flipper, so showNext can bring it in with the left slide.
            mViewFlipper.addView(verifyView, verifyParams);
        }
    }

    // Builds the page for connecting a new email with a password and binding SNS accounts
    private void buildAccountView() {
        // Shows the back button on every call. The back listener set at the end of this method
        // applies even when nothing new is built.
        activity.getBackView().setVisibility(View.VISIBLE);

        // Resource flag looked up by name; "1" hides Twitter and widens the remaining buttons.
        // getIdentifier returns 0 for a missing name, and getString then throws, so the string
        // must exist in the app package.
        String hideTwitter = activity.getString(activity.getResources().
                getIdentifier("k9_sns_hide_twitter", "string", activity.getPackageName()));
        if (accountView == null) {
            activity.getBackView().setVisibility(View.VISIBLE);

            // The title width is scaled by scale_h like its height, so the title image keeps its
            // proportions whatever the horizontal scale.
            int title_w = (int) (271 * scale_h);
            int title_h    = (int) (29 * scale_h);

            // With height_ 1000 and scale 1, the container runs from 80 down to 780. This leaves
            // room below for the save button at 785 and the SNS row at 890.
            int container_w    = (int) (width_  - 40 * scale_w);
            int container_h    = (int) (height_ - 300 * scale_h);

            int pwd_w   = (int) (width_ - 70 * scale_w);
            int pwd_h   = (int) (70 * scale_h);
            int text_w = (int) (width_ - 120 * scale_w);
            int text_h = (int) (40 * scale_h);


            int done_w = (int) (width_  - 40 * scale_w);
            int done_h = (int) (100 * scale_h);

            // Facebook width depends on the hide flag, the store and the orientation. With Twitter
            // hidden on Amazon, it is the only SNS button and takes the full width minus 40. With
            // Twitter hidden elsewhere, it is 275 in portrait and shares the row with Google+.
            // With Twitter shown on Amazon, it is 275 beside Twitter. Otherwise it is 183, so
            // three buttons fit.
            int facebook_w = "1".equals(hideTwitter) ?
                    (KNPlatform.getInstance().isAmazonMarket()
                            ? (isLandscape ? (int) (830 * scale_w) : (int)(width_ - 40 * scale_w) )
                            : (isLandscape ? (int) (410 * scale_w) : (int)(275 * scale_w))
                    )
                    : (KNPlatform.getInstance().isAmazonMarket()
                    ? (isLandscape ? (int) (405 * scale_w) : (int)(275 * scale_w) )
                    : (isLandscape ? (int) (273 * scale_w) : (int)(183 * scale_w)));
            int facebook_h = (int)(90 * scale_h);

            // Computed even when Twitter is hidden, because the Google+ margin uses it in the
            // non-hidden case.
            int twitter_w = KNPlatform.getInstance().isAmazonMarket()
                    ? (isLandscape ? (int) (405 * scale_w) : (int)(275 * scale_w) )
                    : (isLandscape ? (int) (273 * scale_w) : (int)(183 * scale_w));
            int twitter_h = (int)(90 * scale_h);

            // Google+ is only added off the Amazon market, so only the hide flag and the
            // orientation pick its width.
            int googleplus_w = "1".equals(hideTwitter) ?
                    (isLandscape ? (int) (410 * scale_w) : (int)(275 * scale_w))
                    : (isLandscape ? (int) (273 * scale_w) : (int)(183 * scale_w));
            int googleplus_h = (int)(90 * scale_h);


            int word_s        = (int) (UIUtils.MEDIUM_TEXT_SIZE * scale_h);

            RelativeLayout container = new RelativeLayout(activity);
            // The corner radius uses scale_h in landscape and scale_w in portrait, so it follows
            // the shorter scaled side.
            container.setBackgroundDrawable(UIUtils.getRoundCornerBackground(true, true, true, true,
                    (isLandscape ? 5*scale_h : 5*scale_w), UIUtils.CN_BG_GRAY, UIUtils.CN_BG_GRAY, 1));
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(container_w, container_h);
            containerParams.topMargin  = (int) (80 * scale_h);
            containerParams.leftMargin = (int) (20 * scale_w);

            ImageView title = new ImageView(activity);
            title.setBackgroundResource(KNPlatformResource.getInstance()
                    .getDrawableResourceId(activity, isWeakAccount? "k9_dashboard_bind_account" : "k9_dashboard_change_email"));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(title_w, title_h);
            titleParams.topMargin  = (int) (24 * scale_h);
            titleParams.leftMargin = (int) (40 * scale_w);
            // The title goes into frameBound_ above the container, not inside it.
            frameBound_.addView(title, titleParams);

            connectedEmail = new TextView(activity);
            // A status of 0 means no link. The red span runs from index 17, the length of
            // "Connected Email: ", to 30, so only "Not Connected" turns red.
            if (VariableManager.getInstance().getUserStat() == 0) {
                String text = "Connected Email: " + "Not Connected";
                int start   = "Connected Email: ".length();
                int end     = "Connected Email: Not Connected".length();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                connectedEmail.setText(spannableString);
            } else {
                // Shows the stored email, or the fixed fallback text when nothing is stored.
                connectedEmail.setText("Connected Email: " + PreferenceUtils.loadString(activity, "email", "user@mail.example"));
            }
            connectedEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            connectedEmail.setTextColor(UIUtils.CN_TEXT_SOLID_COLOR);
            connectedEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_s);
            RelativeLayout.LayoutParams connectedParams = new RelativeLayout.LayoutParams(text_w, text_h);
            connectedParams.topMargin  = (int) (10 * scale_h);
            connectedParams.leftMargin = (int) (20 * scale_w);

            newEmail = new TextView(activity);
            newEmail.setText("Connect a new email address");
            newEmail.setTextColor(UIUtils.CN_TEXT_SOLID_COLOR);
            newEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_s);
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(text_w, text_h);
            // Each row is stacked from the one above it. At scale 1: connected text at 10 with
            // height 40, new-email text at 10+40+20 = 70, username at 70+40+10 = 120, password at
            // 120+70+10 = 200.
            newParams.topMargin  = connectedParams.topMargin + connectedParams.height + (int) (20 * scale_h);
            newParams.leftMargin = (int) (20 * scale_w);

            username = new EditText(activity);
            username.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_s);
            username.setHintTextColor(UIUtils.HINT_COLOR);
            username.setHint(KNPlatformResource.getInstance().getString(activity
                    , isWeakAccount ? "k9_reset_account_hint_text" : "k9_reset_email_hint_text"));
            username.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity, "k9_edit_box"));
            username.setGravity(Gravity.CENTER_VERTICAL);
            username.setSingleLine();
            username.setPadding((int)(20 * scale_w), 0, 0, 0);
            RelativeLayout.LayoutParams usernameParams = new RelativeLayout.LayoutParams(pwd_w, pwd_h);
            usernameParams.topMargin  = newParams.topMargin + newParams.height + (int) (10 * scale_h);
            usernameParams.leftMargin = (int) (20 * scale_w);

            password = new EditText(activity);
            password.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_s);
            password.setHintTextColor(UIUtils.HINT_COLOR);
            // Bits 2 and 4 of the status value pick the password hint. For example, status 6 gives
            // phoneFlag 2 and emailFlag 4, so the hint for an already-linked account is used.
            // Status 1 gives 0 for both, so the hint for an initial password is used.
            int phoneFlag   =  VariableManager.getInstance().getUserStat() & 2;
            int emailFlag   =  VariableManager.getInstance().getUserStat() & 4;
            boolean isBindedEmailOrPhone = (phoneFlag > 0 || emailFlag > 0);
            password.setHint(KNPlatformResource.getInstance().getString(activity,
                    isBindedEmailOrPhone ? "k9_reset_email_passowrd_hint_text" : "k9_reset_email_initial_passowrd_hint_text" ));
            password.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity, "k9_edit_box"));
            password.setGravity(Gravity.CENTER_VERTICAL);
            password.setSingleLine();
            password.setPadding((int)(20 * scale_w), 0, 0, 0);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setTransformationMethod(new PasswordTransformationMethod());
            RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(pwd_w, pwd_h);
            passwordParams.topMargin  = usernameParams.topMargin + usernameParams.height + (int) (10 * scale_h);
            passwordParams.leftMargin = (int) (20 * scale_w);

            container.addView(connectedEmail, connectedParams);
            container.addView(newEmail, newParams);
            container.addView(username, usernameParams);
            container.addView(password, passwordParams);

            RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(done_w, done_h);
            doneParams.leftMargin = (int) (20 * scale_w);
            // Bottom-anchored like the SNS row: with height_ 1000 and scale 1, the button spans
            // 785 to 885, just above the buttons at 890.
            doneParams.topMargin  = (int) (height_ - 215 * scale_h);
            TextView done = new TextView(activity);
            done.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                    isLandscape ? "k9_dashboard_save_button_landscape" : "k9_dashboard_save_button"));
            done.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Status below 4, for example 0 or 3, links a new account through bindAccount.
                    // Status 4 or more, for example 6, replaces the email through resetEmail.
                    if (VariableManager.getInstance().getUserStat() < 4) {
                        bindAccount();
                    }
                    else {
                        resetEmail();
                    }
                }
            });

            facebook = new RelativeLayout(activity);
            RelativeLayout.LayoutParams facebookParams = new RelativeLayout.LayoutParams(facebook_w, facebook_h);
            facebookParams.leftMargin = (int) (20 * scale_w);
            // All SNS buttons share this bottom offset, so they sit in one row, spaced by their
            // left margins.
            facebookParams.topMargin  = (int) (height_ - 110 * scale_h);

            // The image reflects the bound state, the store and the hide flag. Only an unbound
            // button gets a click listener, so tapping an already bound Facebook button does
            // nothing.
            boolean isConnectFacebook = VariableManager.getInstance().isConnectFacebook();
            if(isConnectFacebook){
                if(KNPlatform.getInstance().isAmazonMarket())
                {
                    if ("1".equals(hideTwitter)) {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long1" : "k9_dashboard_bind_facebook_portrait_long1"));
                    } else {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long" : "k9_dashboard_bind_facebook_portrait_long"));
                    }
                }
                else
                {
                    if ("1".equals(hideTwitter)) {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long" : "k9_dashboard_bind_facebook_portrait_long"));
                    } else {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_facebook_landscape" : "k9_dashboard_bind_facebook_portrait"));
                    }
                }
            }else{
                if(KNPlatform.getInstance().isAmazonMarket())
                {
                    if ("1".equals(hideTwitter)) {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_facebook_landscape_long1" : "k9_dashboard_not_bind_facebook_portrait_long1"));
                    } else {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_facebook_landscape_long" : "k9_dashboard_not_bind_facebook_portrait_long"));
                    }
                }
                else {
                    if ("1".equals(hideTwitter)) {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_facebook_landscape_long" : "k9_dashboard_not_bind_facebook_portrait_long"));
                    } else {
                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_facebook_landscape" : "k9_dashboard_not_bind_facebook_portrait"));
                    }
                }
                facebook.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the Facebook bind flow. hideTwitter can be read inside these
                        // callbacks because it is never reassigned after the lookup.
                        FacebookBindController.getInstance().login(activity, handler, new SNS.FacebookBindListener() {

                            @Override
                            public void onFacebookBindError(com.ixnovio.platform.api.Error error) {
                            }

                            @Override
                            public void onFacebookBindComplete(String json) {
                                if(KNPlatform.getInstance().isAmazonMarket())
                                {
                                    if ("1".equals(hideTwitter)) {
                                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long1" : "k9_dashboard_bind_facebook_portrait_long1"));
                                    } else {
                                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long" : "k9_dashboard_bind_facebook_portrait_long"));
                                    }
                                }
                                else {
                                    if ("1".equals(hideTwitter)) {
                                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                                isLandscape ? "k9_dashboard_bind_facebook_landscape_long" : "k9_dashboard_bind_facebook_portrait_long"));

                                        String text = "Connected Email: " + PreferenceUtils.loadString(activity, "email", "user@mail.example");
                                        connectedEmail.setText(text);
                                    } else {
                                        facebook.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                                isLandscape ? "k9_dashboard_bind_facebook_landscape" : "k9_dashboard_bind_facebook_portrait"));

                                        String text = "Connected Email: " + PreferenceUtils.loadString(activity, "email", "user@mail.example");
                                        connectedEmail.setText(text);
                                    }
                                }

                            }

                            @Override
                            public void onFacebookBindComplete() {
                            }
                        });
                    }
                });

            }


            // The params object always exists, but its margins are only set, and it is only used,
            // when Twitter is shown.
            RelativeLayout.LayoutParams twitterParams = new RelativeLayout.LayoutParams(twitter_w, twitter_h);
            // Twitter button only when not hidden
            if (!"1".equals(hideTwitter)) {
                twitter = new RelativeLayout(activity);
                // Placed just right of Facebook: in portrait off Amazon at scale 1 this is 25 +
                // 183 = 208, leaving a 5-unit gap after Facebook's right edge at 203.
                twitterParams.leftMargin = (int) (25 * scale_w + facebook_w);
                twitterParams.topMargin = (int) (height_ - 110 * scale_h);
                if (VariableManager.getInstance().isConnectTwitter()) {
                    if(KNPlatform.getInstance().isAmazonMarket()){
                        twitter.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_twitter_landscape_long" : "k9_dashboard_bind_twitter_portrait_long"));
                    }
                    else {
                        twitter.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_bind_twitter_landscape" : "k9_dashboard_bind_twitter_portrait"));
                    }
                } else {
                    if(KNPlatform.getInstance().isAmazonMarket()){
                        twitter.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_twitter_landscape_long" : "k9_dashboard_not_bind_twitter_portrait_long"));
                    }
                    else {
                        twitter.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                                isLandscape ? "k9_dashboard_not_bind_twitter_landscape" : "k9_dashboard_not_bind_twitter_portrait"));
                    }
                    twitter.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Only starts the token request. Nothing in this method changes the
                            // Twitter button's image afterwards.
                            TwitterBindController.getInstance().getAccessToken(activity, handler);
                        }
                    });
                }
            }

            if(!KNPlatform.getInstance().isAmazonMarket()){
                googlePlus = new RelativeLayout(activity);
                RelativeLayout.LayoutParams googlePlusParams = new RelativeLayout.LayoutParams(googleplus_w, googleplus_h);
                if ("1".equals(hideTwitter)) {
                    googlePlusParams.topMargin  = (int) (height_ - 110 * scale_h);
                    // With Twitter hidden, in portrait at scale 1, Google+ starts at 30 + 275 =
                    // 305, which is 10 units after Facebook ends at 295.
                    googlePlusParams.leftMargin = (int)(30 * scale_w ) + facebook_w;
                } else {
                    googlePlusParams.topMargin  = (int) (height_ - 110 * scale_h);
                    // With three buttons, in portrait at scale 1, this is 30 + 183 + 183 = 396,
                    // leaving 5 units after Twitter, which ends at 391.
                    googlePlusParams.leftMargin = (int)(30 * scale_w ) + facebook_w +twitter_w;
                }
                // check login status to change UI element
                if (VariableManager.getInstance().isConnectGooglePlus()) {
                    googlePlus.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                            isLandscape ? "k9_dashboard_bind_googleplus_landscape_long" : "k9_dashboard_bind_googleplus_portrait_long"));
                }else{
                    googlePlus.setBackgroundResource(KNPlatformResource.getInstance().getDrawableResourceId(activity,
                            isLandscape ? "k9_dashboard_not_bind_googleplus_landscape_long" : "k9_dashboard_not_bind_googleplus_portrait_long"));
                    googlePlus.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GooglePlusBindController.getInstance().signIn(activity, handler);
                        }
                    });
                }

                frameBound_.addView(googlePlus, googlePlusParams);
            }



            // Add order sets drawing order: Google+, then Facebook, then Twitter, then the
            // container and the save button, with the flipper added last in createView.
            frameBound_.addView(facebook, facebookParams);
            if (!"1".equals(hideTwitter)) {
                frameBound_.addView(twitter, twitterParams);
            }

            frameBound_.addView(container, containerParams);
            frameBound_.addView(done, doneParams);
        }

        // Set on every call, so back returns to the profile view. A later showNext or showPrevious
        // on the flipper replaces this listener.
        activity.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setToProfileView();
            }
        });
    }

    /**
     * Called by the save button when the status value is below 4. It checks the email first and
     * the password second, and shows a toast for the first failing check only, so no request is
     * sent unless both pass.
     */
    public void bindAccount() {
        // check username format
        if (!TextChecker.isEmail(username.getText().toString())) {
            Toast.makeText(activity, KNPlatformResource.getInstance()
                    .getString(activity, "k9_reset_account_invalid_username"), Toast.LENGTH_LONG).show();
        } else if (!TextChecker.isPasswordValid(password.getText().toString())) {
            Toast.makeText(activity, KNPlatformResource.getInstance()
                    .getString(activity, "k9_reset_account_invalid_password"), Toast.LENGTH_LONG).show();
        } else {
            // The request model carries the typed email and password plus the stored user id and
            // login token.
            AccountBindEditModel model = new AccountBindEditModel();
            model.setBasicParams();

            String uid = PreferenceUtils.loadString(activity, "user_id", "");
            String token = PreferenceUtils.loadString(activity, "login_token", "");

            model.setEmail(username.getText().toString());
            model.setPassword(password.getText().toString());
            model.setUid(uid);
            model.setToken(token);

            // Sent before the request is queued. Every server answer and every network error sends
            // 12, so each 11 is matched by exactly one 12.
            handler.sendEmptyMessage(11);

            // A network or HTTP failure shows the generic request-error dialog and prints the
            // stack trace.
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.sendEmptyMessage(12);
                    CommonDialog.onRequsetError(activity);
                    error.printStackTrace();
                }
            };

            // The request body map is empty; the request is built from the model's URL and this
            // map.
            Map<String, String> params = new HashMap<String, String>();
            CustomVolleyRequest request = new CustomVolleyRequest(model.toUrl(), params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject responseJson) {
                            handler.sendEmptyMessage(12);
                            KLog.d(TAG, responseJson.toString());
                            // Results are read from the nested "status" object. If the top-level
                            // answer has no "status", only message 12 and the log line happen.
                            if (responseJson.has("status")) {
                                JSONObject statusJson = responseJson.optJSONObject("status");
                                int error = statusJson.optInt("error");
                                // Codes 1 to 19 show the server's message in a dialog whose
                                // callback logs the user out through LoginController.
                                if (error>0 && error<20) {
                                    String message = statusJson.optString("msg");
                                    CommonDialog.onErrorCodeWithCallback(activity, message, new CommonDialog.CommonDialogCallback() {

                                        @Override
                                        public void callback() {
                                            LoginController.getInstance().logout(activity, handler);
                                        }
                                    }, false);
                                } else if (statusJson.has("error") && statusJson.has("msg")) {
                                    int code = statusJson.optInt("error");
                                    // Code 0 is success. The new uid and nickname are stored both
                                    // in preferences and in VariableManager, and the thumbnail is
                                    // URL-decoded before it is saved.
                                    if (code == 0) {
                                        String uid = statusJson.optString("uid");
                                        String nickname = statusJson.optString("nickname");
                                        int sex = Integer.valueOf(statusJson.optString("sex"));
                                        String thumb = Uri.decode(statusJson.optString("thumb"));

                                        PreferenceUtils.saveString(activity, "nickname", nickname);
                                        PreferenceUtils.saveString(activity, "thumb", thumb);

                                        // The stored pid is set to the configured Twitter pid
                                        // value.
                                        PreferenceUtils.saveString(activity, "pid", KNInitConfiguration.twitterPid);

                                        VariableManager.getInstance().setUserId(uid);
                                        VariableManager.getInstance().setNickname(nickname);
                                        // The account is no longer weak: the flag is cleared in
                                        // memory and the weak account is removed from the SD card.
                                        VariableManager.getInstance().setWeakAccount(false);

                                        LYPlatformAnalytics.onEvent(activity, "update_email", null);

                                        SdcardHelper.removeWeakAccount(activity);

                                        Toast.makeText(activity, KNPlatformResource.getInstance().getString(activity, "k9_bind_account_succeed_text"), Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent();
                                        intent.putExtra("account", username.getText().toString());

                                        // The activity is closed first, and the user profile is
                                        // then launched through Dashboard.
                                        activity.finish();

                                        Dashboard.launchUserProfile();
                                    } else {
                                        // Any nonzero code outside 1 to 19, for example 25 or -1,
                                        // shows the server's message in an error dialog, or an
                                        // empty message when "msg" is empty.
                                        String message = statusJson.optString("msg");
                                        CommonDialog.onErrorCode(activity, TextUtils.isEmpty(message) ? "" : message);
                                    }
                                }
                            }
                        }
                    }, errorListener);
            // Every submit uses the platform's one queue, on the application context, not on this
            // dashboard activity.
            RequestQueue queue = KNPlatform.getInstance().getRequestQueue(KNPlatform.getInstance().getRootActivity());
            // The request is added first and the queue is then started.
            queue.add(request);
            queue.start();
        }
    }

    /**
     * Called by the save button when the status value is 4 or more. It runs the same two checks in
     * the same order as bindAccount, but sends an AccountEditModel request.
     */
    public void resetEmail() {
        // check username format
        if (!TextChecker.isEmail(username.getText().toString())) {
            Toast.makeText(activity, KNPlatformResource.getInstance()
                    .getString(activity, "k9_reset_account_invalid_username"), Toast.LENGTH_LONG).show();
        } else if (!TextChecker.isPasswordValid(password.getText().toString())) {
            Toast.makeText(activity, KNPlatformResource.getInstance()
                    .getString(activity, "k9_reset_account_invalid_password"), Toast.LENGTH_LONG).show();
        } else {
            AccountEditModel model = new AccountEditModel();
            model.setBasicParams();

            String uid = PreferenceUtils.loadString(activity, "user_id", "");
            String token = PreferenceUtils.loadString(activity, "login_token", "");

            model.setEmail(username.getText().toString());
            model.setPassword(password.getText().toString());
            model.setUid(uid);
            model.setToken(token);

            // Same pairing as in bindAccount: 11 before queueing, and 12 on every answer or
            // network error.
            handler.sendEmptyMessage(11);

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.sendEmptyMessage(12);
                    CommonDialog.onRequsetError(activity);
                    error.printStackTrace();
                }
            };

            Map<String, String> params = new HashMap<String, String>();
            CustomVolleyRequest request = new CustomVolleyRequest(model.toUrl(), params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject responseJson) {
                            handler.sendEmptyMessage(12);
                            KLog.d(TAG, responseJson.toString());
                            // Unlike bindAccount, the code is read from a top-level "error" key.
                            // An answer without it shows the server-error dialog.
                            if (responseJson.has("error") == false)
                            {
                                CommonDialog.onServerError(activity);
                            }
                            else
                            {
                                int error = responseJson.optInt("error");
                                // Codes 1 to 19 show the message in a dialog and log out when that
                                // dialog's callback runs.
                                if (error>0 && error<20) {
                                    String message = responseJson.optString("msg");
                                    CommonDialog.onErrorCodeWithCallback(activity, message, new CommonDialog.CommonDialogCallback() {

                                        @Override
                                        public void callback() {
                                            LoginController.getInstance().logout(activity, handler);
                                        }
                                    }, false);
                                } else {
                                    String message = responseJson.optString("msg");
                                    // Code 0 shows a success toast, logs the event and asks the
                                    // activity to refresh the profile. Unlike bindAccount, it
                                    // leaves the activity open.
                                    switch (error) {
                                        case 0:
                                            Toast.makeText(activity, KNPlatformResource.getInstance().getString(activity, "k9_reset_account_successfully"), Toast.LENGTH_LONG).show();
                                            LYPlatformAnalytics.onEvent(activity, "update_email", null);
                                            activity.updateProfile();
                                            break;

                                        // Any other code, including negatives and 20 or more,
                                        // shows the server's message in an error dialog.
                                        default:
                                            CommonDialog.onErrorCode(activity, TextUtils.isEmpty(message) ? "" : message);
                                            break;
                                    }
                                }
                            }
                        }
                    }, errorListener);
            // Uses the same queue lookup as bindAccount, and the request is added before the queue
            // is started.
            RequestQueue queue = KNPlatform.getInstance().getRequestQueue(KNPlatform.getInstance().getRootActivity());
            queue.add(request);
            queue.start();
        }
    }
}
