/*
 * An empty view model with no state or methods of its own.
 */
package com.norlalio.parent.class_exam.ui.demoacitivity;

import android.arch.lifecycle.ViewModel;

public class DemoAcitivityViewModel extends ViewModel {
}
