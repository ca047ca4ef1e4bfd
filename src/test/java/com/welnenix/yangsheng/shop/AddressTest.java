/*
 * Walks a consignee address through the shop's address screens and checks each change against the
 * server's consigneeList. The edit screen builds a new address, taking its region from the
 * chooser, and rejects it while the name is empty. The manager then sets a default and deletes a
 * row. Results between screens are delivered by hand with receiveResult, since each screen is
 * started on its own.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welnenix.yangsheng.v2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends ShopTestBase {

    /**
     * Indexes into this server list do not follow the on-screen order: the new address is second
     * here but first in the list view.
     */
    private static JSONArray consignees() throws Exception {
        return shopApi("user/consigneeList", "").getJSONArray("consigneeList");
    }

    /** K8: 收货地址: 新建 (选省市区, 空名字被拒), 设为默认, 修改, 删除. */
    @Test
    public void addEditDefaultDelete() throws Exception {
        login();
        addAddress("老地址");
        AddressManagerActivity manager = start(AddressManagerActivity.class, null);
        ListView list = manager.findViewById(R.id.addr_listview);
        // The address added before the manager opens must show as its single row.
        assertTrue(waitFor(() -> list.getChildCount() == 1, 5000));

        manager.findViewById(R.id.new_addr_btn).performClick();
        ConsigneeEditActivity edit = follow(manager, ConsigneeEditActivity.class);
        edit.findViewById(R.id.choose_addr).performClick();
        AddressChooserActivity chooser = follow(edit, AddressChooserActivity.class);
        Spinner province = chooser.findViewById(R.id.province);
        // The province spinner fills from the server; three provinces are expected.
        assertTrue(waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 3, 5000));
        province.setSelection(1); // 广东
        Spinner district = chooser.findViewById(R.id.district);
        // Choosing a province reloads the lower levels, so the test waits until the district
        // spinner's selected item is 天河区.
        assertTrue(waitFor(() -> "天河区".equals(((com.welnenix.yangsheng.shop.model.AddressPart) district.getSelectedItem()).getName()), 5000));
        show(chooser, "shop_addr_chooser");
        chooser.findViewById(R.id.ok).performClick();
        Intent picked = shadowOf(chooser).getResultIntent();
        // The chooser's result intent is handed to the edit screen as if the chooser had returned
        // RESULT_OK.
        shadowOf(edit).receiveResult(new Intent(edit, AddressChooserActivity.class), Activity.RESULT_OK, picked);

        ((EditText) edit.findViewById(R.id.et_contact)).setText("13711112222");
        ((EditText) edit.findViewById(R.id.et_addr)).setText("花城大道1号");
        edit.findViewById(R.id.btn_confirm).performClick();
        // Contact and street without a name give the consignee_info_less toast, and nothing is
        // saved: the server count later is 2, the old address plus the new one.
        assertEquals(edit.getString(R.string.consignee_info_less), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("新地址");
        show(edit, "shop_addr_edit");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK, 5000));
        assertEquals(2, consignees().length());
        assertEquals("天河区", consignees().getJSONObject(1).getJSONObject("district").getString("region_name"));
        shadowOf(manager).receiveResult(new Intent(manager, ConsigneeEditActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The manager reloads after receiving the edit result, so its list grows to two rows.
        assertTrue(waitFor(() -> list.getChildCount() == 2, 5000));

        list.getChildAt(0).findViewById(R.id.ll_is_default).performClick(); // 新地址排在最前
        assertTrue(waitFor(() -> {
            try {
                // Reading the server inside the poll may throw; a failure counts as not yet done.
                // The new address sits at index 1 on the server, so its is_def must become "1".
                return "1".equals(consignees().getJSONObject(1).getString("is_def"));
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // Row 1 on screen is the older address, so deleting it must leave only 新地址 on the server.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> {
            try {
                return consignees().length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals("新地址", consignees().getJSONObject(0).getString("consignee"));
    }
}
