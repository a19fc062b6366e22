package com.calbetix.picpro.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * View model of the home tab; the home screen keeps no state of its own here.
 */
public class HomeViewModel extends ViewModel {
}
