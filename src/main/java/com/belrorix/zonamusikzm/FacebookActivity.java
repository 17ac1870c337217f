/*
 * An activity that adds nothing to the behavior it inherits from BaseUIActivity.
 */
package com.belrorix.zonamusikzm;

import com.belrorix.zonamusikzm.activity.BaseUIActivity;

public class FacebookActivity extends BaseUIActivity {
}
