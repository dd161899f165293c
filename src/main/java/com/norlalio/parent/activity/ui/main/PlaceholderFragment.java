package com.norlalio.parent.activity.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlalio.parent.R;
import com.norlalio.parent.aws.AwsHandler;

/**
 * One page of the rules and regulations: the rules image whose S3 key it is given.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_PHOTO = "photo";

    public static PlaceholderFragment newInstance(String photo) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PHOTO, photo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rules_regulations, container, false);
        ImageView imageViewRule = (ImageView) root.findViewById(R.id.imageViewRule);
        AwsHandler awsHandler = new AwsHandler(getContext());
        awsHandler.downloadImageFile(getArguments().getString(ARG_PHOTO), imageViewRule, "rules");
        return root;
    }
}
