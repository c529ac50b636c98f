/*
 * Base screen for the app's activities. onCreate either sends the user back to LauncherActivity
 * when AppRestartGuard reports that a restart is needed, or wraps the subclass layout from
 * getLayoutId in a shared frame with a bottom button, binds it with ButterKnife, calls initData
 * and pushes the activity onto ActivityStack. The back key and the bottom button both end in
 * closePage, and shouldConfirmExit switches on a two-press exit check timed with RxJava. onResume
 * and onPause forward to FeedbackSender, and onDestroy stops the timer and removes the activity
 * from ActivityStack.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.ActivityStack;
import com.brilanor.supercleaner.base.util.AppRestartGuard;
import com.brilanor.supercleaner.base.util.DebugLog;
import com.brilanor.supercleaner.base.util.ToastUtil;
import com.brilanor.supercleaner.module.launcher.LauncherActivity;

import java.util.concurrent.TimeUnit;

import app.feedback.FeedbackSender;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity
        extends AppCompatActivity {

    /**
     * 整体容器
     */
    protected RelativeLayout rootLayout;

    /**
     * 内容容器
     */
    protected FrameLayout contentContainer;

    /**
     * 用户填充的布局View
     */
    protected View contentView;

    /**
     * 底部按钮
     */
    protected Button bottomButton;

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();


    /**
     * 初始化数据
     */
    protected abstract void initData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the restart path the layout is never built, so the view fields stay null and initData
        // is not called. The task is cleared, leaving only the launcher screen.
        if (AppRestartGuard.getInstance().isRestartNeeded()) {
            DebugLog.log("重启");
            Intent intent = new Intent(this, LauncherActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
            // which is why both flags are set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_base);
            contentContainer = findViewById(R.id.fl_content_base);
            rootLayout = findViewById(R.id.rl_root_base);
            bottomButton = findViewById(R.id.bt_bottom_base);
            bottomButton.setOnClickListener(v -> {
                closePage();
            });
            contentContainer.removeAllViews();
            // With a null parent the root's layout_ attributes are not applied, and addView then
            // gives it the FrameLayout's default parameters.
            contentView = View.inflate(this, getLayoutId(), null);
            contentContainer.addView(contentView);
            // Binding runs against contentView, so only views in the subclass layout are found. It
            // must come before initData so that bound fields are set when initData reads them.
            ButterKnife.bind(this, contentView);
            initData();
            // Only the normal path pushes onto ActivityStack, but removeActivity in onDestroy runs
            // on both paths.
            ActivityStack.pushActivity(this);
        }

    }

    /**
     * 是否第二次退出
     */
    protected int backPressCount = 0;
    /**
     * Handle of the pending reset. It is replaced on each first press and disposed in onDestroy.
     */
    protected Disposable exitTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending reset from firing after the activity is gone.
        if (null != exitTimer && !exitTimer.isDisposed()) {
            exitTimer.dispose();
        }
        ActivityStack.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press consumes the key, shows the toast and opens a 3000 ms window. A
        // second back press inside that window closes the page. Back when shouldConfirmExit is
        // false closes the page at once. Any other key goes on to the default handling.
        if (shouldConfirmExit() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressCount < 1) {
                backPressCount++;
                // Example: a press at 0 ms sets the count to 1. A press at 2000 ms finds 1 and
                // closes the page, while a press at 4000 ms finds 0 after the reset and shows the
                // toast again. Observable.timer emits on RxJava's computation scheduler by
                // default.
                exitTimer = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(aLong -> backPressCount = 0);
                ToastUtil.showToast(getString(R.string.out_toast));
                return true;
            }
            closePage();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        closePage();
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        FeedbackSender.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FeedbackSender.onResume(this);
    }

    /**
     * 关闭页面
     */
    protected void closePage() {
        finish();
    }

    /**
     * 是否需要再次退出确认
     */
    protected boolean shouldConfirmExit() {
        return true;
    }
}
