/*
 * Shows the vault's main screen: an action bar with calculator and settings icons, and a
 * RecyclerView of three categories, images, videos and documents. Sizes come from the height field
 * of the base class. Tapping a row adds a VaultDetailFragment for that row's position over this
 * one, the settings icon adds a SettingsFragment, and the calculator icon passes to the activity's
 * back handling, which for this fragment takes the default path.
 */
package com.calnevan.calculatorpro.vault;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.base.BaseFragment;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.sounds.Effects;

public class VaultFragment extends BaseFragment implements View.OnClickListener {

 	
	RelativeLayout abLayout; 
	CustomTextView abTextView;
 	ImageView calculatorImageView; 
	ImageView settingImageView;

 	public static VaultFragment newInstance() {
	        VaultFragment fragment = new VaultFragment();
	        Bundle args = new Bundle();
	        fragment.setArguments(args);
	        return fragment;
	    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
  	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault, container, false);

        initializeViews(view);
        setDynamicValues();
        setOnClickListeners();
 


		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

		// Row order sets the position passed to the detail screen: 0 images, 1 videos, 2
		// documents.
		VaultItemData itemsData[] = { new VaultItemData(getString(R.string.vault_title_image), R.drawable.icon_images),
				new VaultItemData(getString(R.string.vault_title_videos), R.drawable.icon_videos),
				new VaultItemData(getString(R.string.vault_title_documents), R.drawable.icon_documents) };

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(mLayoutManager);

		// This adapter renders the rows and receives the screen height.
		VaultAdapter mAdapter = new VaultAdapter(getActivity(), itemsData,height);
		recyclerView.setAdapter(mAdapter);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// A second VaultAdapter, built with a click listener, serves as the touch listener; it is
		// separate from the instance that renders the rows.
		recyclerView.addOnItemTouchListener(new VaultAdapter(getActivity(), new VaultAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				VaultDetailFragment bf = VaultDetailFragment.newInstance(position);
				// Added without a back stack entry, so back from the detail screen goes through
				// VaultActivty.onBackPressed, which replaces everything with a new list.
				getFragmentManager().beginTransaction().add(R.id.fragment_container, bf).commit();
 
			}
		}));


		return view;
    }

	private void setOnClickListeners() {
		calculatorImageView.setOnClickListener(this);
	 	settingImageView.setOnClickListener(this);

 	}

	private void initializeViews(View view) {
		abLayout = (RelativeLayout) view.findViewById(R.id.actionBarLayout); 
		abTextView = (CustomTextView) view.findViewById(R.id.abtitleTextView);
 		calculatorImageView = (ImageView) view.findViewById(R.id.iconCalculateImageView);
 		settingImageView = (ImageView) view.findViewById(R.id.iconUpadateImageView);
	}

	private void setDynamicValues() {
		// For height 1920: abHeight 153, abPadding 51, abIconHW 84, padding 134, iconPadding 57,
		// and the settings icon's right margin 84/1.5 = 56.
		int abHeight = (int) (height * 0.08);

		int abPadding = abHeight / 3;

		int abIconHW = (int) (abHeight * 0.55);

		int padding = (int) (height * 0.07);

		int iconPadding = (int) (height * 0.03);

		// The casts require the action bar to sit in a LinearLayout and both icons in a
		// RelativeLayout in fragment_vault; another parent type gives a ClassCastException.
		LinearLayout.LayoutParams abParams = (LinearLayout.LayoutParams) abLayout.getLayoutParams();
		abParams.height = abHeight;
		abLayout.setLayoutParams(abParams);
		abLayout.setPadding(abPadding, 0, abPadding, 0);


		RelativeLayout.LayoutParams iconParams0 = (RelativeLayout.LayoutParams) calculatorImageView.getLayoutParams();
		iconParams0.height = abIconHW;
		iconParams0.width = abIconHW;
		calculatorImageView.setLayoutParams(iconParams0);

  

		RelativeLayout.LayoutParams iconParams1 = (RelativeLayout.LayoutParams) settingImageView.getLayoutParams();
		iconParams1.height = abIconHW;
		iconParams1.width = abIconHW;
		iconParams1.setMargins(0, 0, (int)(abIconHW/1.5), 0);
		settingImageView.setLayoutParams(iconParams1);
 

 	}

	@Override
	public void onClick(View v) {
		// The sound plays before the switch, so every click sounds, even one whose id matches
		// neither case.
		Effects.getInstance().playSound(Effects.SOUND_1);
		switch (v.getId()) {
 			case R.id.iconUpadateImageView:
				callSettingsFragment();
				break;
 			case R.id.iconCalculateImageView:
				getActivity().onBackPressed();
				break;
 
 		}
	}

	private void callSettingsFragment() {
		SettingsFragment bf = SettingsFragment.newInstance();
		// Added on top without a back stack entry; back from settings is handled by VaultActivty,
		// which rebuilds this list.
		getFragmentManager().beginTransaction().add(R.id.fragment_container, bf).commit();
	}

 
}
