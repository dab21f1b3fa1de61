/*
 * Shows a dialog for PIN entry that displays one asterisk per key press and, if given one, the
 * transaction amount. onCreate inflates the layout, binds the text views and creates the empty
 * star buffer, so setAmount, showStar and clear work only after the dialog has been created; end
 * dismisses it.
 */
package com.ixritec.emvprocess.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixritec.emvprocess.R;

import java.text.NumberFormat;

public class PinInputDialog extends Dialog {

    private Context context;
    private StringBuilder mStringBuilder;
    private TextView mTv_pinpad,plsInputPin,amount;

    public PinInputDialog(Context context){
        super(context);
        this.context = context;
    }


    public PinInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inputpin_n5);
        mTv_pinpad = findViewById(R.id.tv_pinpad);
        plsInputPin = findViewById(R.id.input_pin_tip);
        amount = findViewById(R.id.amount);
        // The amount stays hidden unless setAmount later receives a usable value.
        amount.setVisibility(View.INVISIBLE);
        mStringBuilder = new StringBuilder();
    }

    public void setAmount(String amt){
        // Empty input or a string of twelve zeros keeps the amount hidden.
        if(TextUtils.isEmpty(amt) || amt.equals("000000000000")){
            return;
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(1);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        // The input is in minor units: "12345" becomes 123.45 and formats as "123.45". Grouping is
        // off, so "123456" gives "1234.56"; non-numeric text throws NumberFormatException.
        String str= nf.format(Double.valueOf(amt)/100.00);

        amount.setVisibility(View.VISIBLE);
        amount.setText(String.format(getContext().getResources().getString(R.string.amount_unit), str));
    }

    public void showStar() {
        // Only a mask character is stored, one per call, so the field length tracks the number of
        // digits entered.
        mStringBuilder.append("*");
        mTv_pinpad.setText(mStringBuilder.toString());
    }

    public void clear() {
        mStringBuilder.delete(0, mStringBuilder.length());
        mTv_pinpad.setText(mStringBuilder.toString());
    }

    public void end() {
        dismiss();
    }

}
