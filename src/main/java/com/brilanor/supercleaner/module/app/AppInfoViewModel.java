/*
 * Empty ViewModel with no fields or methods of its own.
 */
package com.brilanor.supercleaner.module.app;

import androidx.lifecycle.ViewModel;

public class AppInfoViewModel extends ViewModel {
}
