package com.brilanor.supercleaner.module.app;

import android.arch.lifecycle.ViewModel;

public class AppInfoViewModel extends ViewModel {
}
