/*
 * Lists the purchase_items strings and, on a tap, starts that purchase and closes the list.
 */
package com.lanmerix.wc2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// The eight purchase items: 0-3 China Mobile, 4-7 Alipay.
public class AddRoundActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        ListView items = new ListView( this );
        items.setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1,
            getResources().getStringArray( R.array.purchase_items ) ) );
        items.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The list position is passed on unchanged as the purchase index, so the order of
                // purchase_items must match the index ranges above; tapping the second row buys
                // index 1.
                Wc2Activity.InAppPurchase( position );
                finish();
            }
        });
        setContentView( items );
    }
}
