/*
 * Inflates the terms layout and fills its text view with the terms string resource, parsed as HTML
 * markup. A ScrollingMovementMethod lets the long text scroll inside the view itself.
 */
package com.vz.mcc;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Display EULA to use application.
 */
public class TermsConditionsFragment extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.frag_terms_and_conditions, container, false );
        TextView eulaText = (TextView)rootView.findViewById( R.id.eula_text );
        eulaText.setMovementMethod( new ScrollingMovementMethod() );
        eulaText.setText( Html.fromHtml( getString( R.string.terms_cond_text ) ) );
        return rootView;
    }

}
