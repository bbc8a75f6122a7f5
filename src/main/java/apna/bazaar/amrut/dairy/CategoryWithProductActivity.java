/*
 * Inflates the activity_category_with_product layout and adds no logic of its own.
 */
package apna.bazaar.amrut.dairy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CategoryWithProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_with_product);

    }
}
