package app.advert.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.advert.AdApkManager;
import app.advert.AdConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brilanor.supercleaner.R;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Result-page ad. When the ad config has result pictures, the next one shows with the config's
 * title, subtitle and app name, and a tap downloads or installs the promoted app. The host is told
 * when its share card may show: at once when there is no ad, else once the picture has loaded or
 * failed.
 */
public class ResultFragment extends Fragment {

    public interface ResultListener {
        void onShareReady();
    }

    private ResultListener listener;

    private final DisposableSubscriber<AdConfig> configCallback = new DisposableSubscriber<AdConfig>() {
        @Override
        public void onNext(AdConfig config) {
            // Local mode reads no result pictures, so only the share card shows.
            if (config.resultPics != null && !config.resultPics.isEmpty()) {
                showResultAd(config);
            } else {
                shareReady();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A config that could not be had arrives here (the emitted null is refused).
            shareReady();
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ResultListener; any other context throws here.
        if (context instanceof ResultListener) {
            listener = (ResultListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ResultListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advert_fragment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdApkManager.getInstance().loadConfig().subscribe(configCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!configCallback.isDisposed())
            configCallback.dispose();
    }

    private void shareReady() {
        if (listener != null) {
            listener.onShareReady();
        }
    }

    private void showResultAd(AdConfig config) {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tvTitleResult)).setText(config.title);
        ((TextView) view.findViewById(R.id.tvSubtitleResult)).setText(config.subtitle);
        ((TextView) view.findViewById(R.id.tvNameResult)).setText(config.name);
        ImageView adView = view.findViewById(R.id.ivAdResult);
        Glide.with(adView).load(config.nextResultPic()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.findViewById(R.id.llAdResult).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llAdResult).setOnClickListener(v -> AdApkManager.getInstance().installOrDownload());
                shareReady();
                // Returning false lets Glide still put the drawable into the ImageView.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                shareReady();
                return false;
            }
        }).into(adView);
    }
}
