package com.teldavo.core;

import com.teldavo.citapp.CITScreen;

/**
 * The launcher activity: the CITScreen launch screen under the name the manifest and the
 * notifications open.
 */
public class MainActivity extends CITScreen {
}
