package com.brilanor.supercleaner.module.share;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The share screen and its presenter, which is told of the screen's events and runs the deep clean.
 */
public interface ShareContract {

    interface SharePresenter {
        void onBackClicked();

        void onItemClicked(int type);

        /**
         * 1 when clean-all is tapped, 2 when the clean is confirmed.
         */
        void onCleanStep(int step);

        /**
         * Deletes the files of the deep-clean categories among items, then calls onCleanFinished.
         */
        void clean(List<MultiItemEntity> items);

        void onRatePositive();

        void onRateNegative();

        void onRateShown();

        void onPageResume();
    }

    interface ShareView {
        void onCleanFinished();  //深度清理完成
    }
}
