/*
 * Empty class whose annotation marks this module for the data binding build.
 */
package com.elrania.adcore;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
