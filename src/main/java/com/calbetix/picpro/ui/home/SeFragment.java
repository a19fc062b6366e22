/*
 * Declares an empty Fragment with no layout or behaviour of its own.
 */
package com.calbetix.picpro.ui.home;

import androidx.fragment.app.Fragment;

public class SeFragment extends Fragment {
}
