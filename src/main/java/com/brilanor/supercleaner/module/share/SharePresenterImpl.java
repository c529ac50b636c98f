package com.brilanor.supercleaner.module.share;

import com.brilanor.supercleaner.data.CleanDataStore;
import com.brilanor.supercleaner.data.entity.CleanCategory;
import com.brilanor.supercleaner.data.entity.MediaItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the deep clean. The screen's other events (back, item, clean step, rate, resume) do nothing.
 */
public class SharePresenterImpl implements ShareContract.SharePresenter {
    private ShareContract.ShareView view;

    public SharePresenterImpl(ShareContract.ShareView view) {
        this.view = view;
    }

    @Override public void onBackClicked() {
    }

    @Override public void onItemClicked(int type) {
    }

    @Override public void onCleanStep(int step) {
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
    }

    @Override public void onRateNegative() {
    }

    @Override public void onRateShown() {
    }

    @Override public void onPageResume() {
    }
}
