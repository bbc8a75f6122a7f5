/*
 * Shows a one-button offer dialog. Callers set offerTitle and imageUrl first; onCreateView then
 * inflates the offer layout and copies the title into the text view. Picasso loads the banner
 * image into the image view asynchronously, and the okay button dismisses the dialog. The two
 * fields are read only while the view is created, so values assigned after that are not displayed.
 */
package apna.bazaar.amrut.dairy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import apna.bazaar.amrut.dairy.R;

import com.squareup.picasso.Picasso;

public class OfferDialogFragment extends BaseDialogFragment {

    public TextView offer_title_tv;


    public String offerTitle = "";


    public String imageUrl = "";


    private ImageView banner__image_view;

    Button okay_button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog fragment attaches the returned view itself, so it is inflated without being
        // added to container.
        View view = inflater.inflate(R.layout.offer_layout, container, false);

        banner__image_view=(ImageView)view.findViewById(R.id.banner__image_view);
        offer_title_tv=(TextView)view.findViewById(R.id.offer_title_tv);
        offer_title_tv.setText(offerTitle);


        // The load finishes after this method returns; the image appears whenever Picasso delivers
        // it.
        Picasso.with(getActivity()).load(imageUrl).into(banner__image_view);

        okay_button=(Button)view.findViewById(R.id.okay_button);
        okay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;


    }



}
