/*
 * Shows the details read from an identity card on a layout the caller supplies. The constructor
 * looks up each field's view once. After that, setInfo copies into those views the card's text
 * fields and photo, plus the extra passport number and issue count for Hong Kong, Macau and Taiwan
 * home-return permits. clearData blanks the text views and puts the placeholder portrait back. It
 * leaves the permit-only rows visible or hidden, as setInfo last set them.
 */
package com.baidu.idl.face.example.aideFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hdxl.R;
import com.renrazo.android.IDCReader.IdentityCard;

//展示证件信息的类
public class CardInfoShow {
    private TextView personIDCard;
    private TextView personName;
    private TextView personGender;
    private TextView personNation;
    private TextView personBirth;
    private TextView personAddress;
    private TextView personAuthority;
    private TextView personValidityDuration;
    private ImageView personHeadImage;
    private TextView personPassportNumber;
    private LinearLayout personPassportNumberTxt;
    private TextView personQianfaCount;

    /**
     * Root layout holding every view looked up in init; if it lacks one of the twelve ids, the
     * matching field stays null.
     */
    private View view;
    private Context context;

    public CardInfoShow(Context context, View view) {
        Log.i("Info", "enter CardInfoShow");
        this.context = context;
        this.view = view;
        // init runs here so the views are bound before setInfo or clearData can touch them.
        init();
    }

    private void init() {
        personIDCard = view.findViewById(R.id.person_idCard);
        personName = view.findViewById(R.id.person_name);
        personGender = view.findViewById(R.id.person_gender);
        personNation = view.findViewById(R.id.person_nation);
        personBirth = view.findViewById(R.id.person_birth);
        personAddress = view.findViewById(R.id.person_address);
        personAuthority = view.findViewById(R.id.person_authority);
        personValidityDuration = view.findViewById(R.id.person_durationValidity);
        personHeadImage = view.findViewById(R.id.person_headImage);
        personPassportNumber = view.findViewById(R.id.person_passPortNumber);
        personPassportNumberTxt = view.findViewById(R.id.person_passPortNumberTxt);
        personQianfaCount = view.findViewById(R.id.person_qianFa_count);
    }

    public void setInfo(IdentityCard identityCard) {
        // Removes the placeholder background that clearData sets, so only the card photo shows.
        personHeadImage.setBackground(null);
        personIDCard.setText(identityCard.getNumberText());
        personName.setText(identityCard.getNameText());
        personGender.setText(identityCard.getSexText());
        personNation.setText(identityCard.getMingZuText());
        personBirth.setText(identityCard.getBirthdayText());
        personAddress.setText(identityCard.getAddressText());
        personAuthority.setText(identityCard.getQianfaText());
        personValidityDuration.setText(identityCard.getEffectiveDate());

        Bitmap personImg = identityCard.getImage();
        // With no photo on the card, the ImageView keeps whatever bitmap it already had; calling
        // clearData first leaves it empty.
        if (personImg != null) {
            personHeadImage.setImageBitmap(personImg);
        }

        // 港澳台回乡证额外参数
        if (identityCard.isH_M_T()) {
            personPassportNumberTxt.setVisibility(View.VISIBLE);
            personQianfaCount.setVisibility(View.VISIBLE);
            personPassportNumber.setText(identityCard.getPassPortNumber());
            personQianfaCount.setText(identityCard.getQianfaCounts());
        } else {
            // Only the rows are hidden; their old text stays until clearData or the next permit
            // read overwrites it.
            personPassportNumberTxt.setVisibility(View.GONE);
            personQianfaCount.setVisibility(View.GONE);
        }
    }

    public void clearData() {
        personName.setText("");
        personGender.setText("");
        personNation.setText("");
        personBirth.setText("");
        personAddress.setText("");
        personIDCard.setText("");
        personAuthority.setText("");
        personAuthority.setText("");
        personValidityDuration.setText("");
        // Drops the photo and restores the placeholder background that setInfo removes.
        personHeadImage.setImageBitmap(null);
        personHeadImage.setBackgroundResource(R.mipmap.userimage);
        personPassportNumber.setText("");
        personQianfaCount.setText("");
    }

}
