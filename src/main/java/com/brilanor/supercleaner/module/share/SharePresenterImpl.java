package com.brilanor.supercleaner.module.share;

import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.data.CleanDataStore;
import com.brilanor.supercleaner.data.entity.CleanCategory;
import com.brilanor.supercleaner.data.entity.MediaItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SharePresenterImpl implements ShareContract.SharePresenter {
    private ShareContract.ShareView view;

    public SharePresenterImpl(ShareContract.ShareView view) {
        this.view = view;
    }

    private void report(String tag, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", String.valueOf(value));
        StatisticsReporter.reportEventWithParams(tag, params);
    }

    @Override public void onBackClicked() {
        StatisticsReporter.reportEvent("share_back_click");
    }

    @Override public void onItemClicked(int type) {
        report("share_item_click", type);
    }

    @Override public void onCleanStep(int step) {
        report("share_deep_clean", step);
    }

    /**
     * Files are deleted off the UI thread; each cleaned category is emptied and its bytes taken
     * off the store's deepSize, and onCleanFinished runs back on the UI thread.
     */
    @Override public void clean(List<MultiItemEntity> items) {
        Flowable.fromIterable(items).subscribeOn(Schedulers.io()).doOnNext(item -> {
            if (item instanceof CleanCategory && ((CleanCategory) item).entries != null) {
                CleanCategory category = (CleanCategory) item;
                for (MediaItem entry : category.entries) {
                    new File(entry.path).delete();
                    CleanDataStore.getInstance().deepSize -= entry.size;
                }
                category.entries.clear();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> view.onCleanFinished()).subscribe();
    }

    @Override public void onRatePositive() {
        report("share_rate", "positive");
    }

    @Override public void onRateNegative() {
        report("share_rate", "negative");
    }

    @Override public void onRateShown() {
        report("share_rate", "show");
    }

    @Override public void onPageResume() {
        StatisticsReporter.reportEvent("share_page_show");
    }
}
