/*
 * Edits the invoice details for one order and returns the saved invoice to the caller as an
 * activity result. onCreate reads an optional existing InvoicesVO and an order id from the intent,
 * then initView binds the form and initValue fills the action bar, the province spinner and, for
 * an existing invoice, the saved values. Three spinners cascade from a local city database:
 * picking a province reloads the city and district lists, and picking a city reloads the
 * districts. The spinner listeners write mProvince and mCity, which summitInvoiceInfo later sends
 * with the form values to "api/user/invoices/". On success the sent invoice and the returned pid
 * go back with RESULT_OK.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bu54.adapter.CityListAdapter;
import com.bu54.bean.Account;
import com.bu54.bean.CityListItemBean;
import com.bu54.db.CityDBManager;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSetting extends BaseActivity implements View.OnClickListener
{
    private Button   mConfirmButton;

    private RadioButton mInVoiceType;
    private EditText minVoiceHeadContentEdite;
    private RadioButton mInVoiceHeadPersponal;
    private RadioButton mInVoiceHeadGroup;
    private RadioButton mInVoiceContentEduAdvice;
    private RadioButton mInVoiceContentEduInfo;
    private LinearLayout llInvoiceContent;
    private EditText mInVoiceDetailAddress;
    private EditText mInVoiceCode;
    /**
     * Reassigned by each spinner load; every load opens its own manager and closes both the
     * manager and this handle before returning.
     */
    private SQLiteDatabase mDb;
    private Spinner mSpinnerProvince;
    private Spinner mSpinnerCity;
    private Spinner mSpinnerDistrict;
    private CityDBManager mCityDBManager;
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Set only by the province and city listeners, so they stay null until a selection is
     * delivered; both are sent as the invoice's province and city.
     */
    private String mProvince = null;
    private String mCity = null;
    private String mDistrict = null;
    private String mOrderId = null;
    /**
     * City name from an existing invoice, held until the province listener can select it in the
     * freshly loaded city list, then cleared.
     */
    private String mDefaultCity = null;
    Account mAccount;
    /**
     * Invoice passed in for editing, or null when creating; only its pid is reused on submit.
     */
    private InvoicesVO mInvoicesVO;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_invoice);
        GlobalCache globalCache = GlobalCache.getInstance();
        mAccount = globalCache.getAccount();
        Intent intent = getIntent();
        if (intent != null)
        {
            mInvoicesVO = (InvoicesVO)intent.getSerializableExtra("invoiceDetail");
            mOrderId = intent.getStringExtra("orderId");
        }
        // initView must run first, because initValue reads and fills the views it binds.
        initView();
        initValue();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.invoiceConfirmButton:
                // Both the confirm button and the action bar's right area run this same check
                // before submitting.
                if (checkOtherInput())
                {
                    summitInvoiceInfo();
                }
                else
                {
                    Toast.makeText(this, "请完善发票内容", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void summitInvoiceInfo()
    {

        // A new object is built rather than editing mInvoicesVO. The type is fixed to "0",
        // matching the single disabled type button. The heading type "0" uses the fixed personal
        // label, and "1" uses the trimmed typed heading.
        final InvoicesVO invoicesVO = new InvoicesVO();
        invoicesVO.setInvoices_type("0");
        if (mInVoiceHeadPersponal.isChecked())
        {
            invoicesVO.setInvoices_head_type("0");
            invoicesVO.setInvoices_head("个人");
        }
        else
        {
            invoicesVO.setInvoices_head_type("1");
            invoicesVO.setInvoices_head(minVoiceHeadContentEdite.getText().toString().trim());
        }
        // Content is sent as the code "0" or "1"; initValue accepts the code or the label.
        if (mInVoiceContentEduAdvice.isChecked())
        {
            invoicesVO.setInvoices_content("0");
        }
        else
        {
            invoicesVO.setInvoices_content("1");
        }
        // If no province or city selection has been delivered yet, null is sent for these.
        invoicesVO.setProvice(mProvince);
        invoicesVO.setCity(mCity);
        invoicesVO.setCode(mInVoiceCode.getText().toString().trim());
        // The address is the province name, the city name and the typed detail joined with no
        // separator. For example, "P" + "C" + "Road 1" gives "PCRoad 1", and initValue strips the
        // "PC" prefix when it reloads the invoice.
        invoicesVO.setAddress(getAddress());
        if (mAccount != null)
        {
            // Appending "" turns the user id into a string. With no cached account the creator id
            // is left unset.
            invoicesVO.setCreate_user_id(mAccount.getUserId() + "");
        }
        if (mInvoicesVO != null)
        {
            // Carries over the existing invoice's pid; a new invoice sends none.
            invoicesVO.setPid(mInvoicesVO.getPid());
        }

        invoicesVO.setOrder_id(mOrderId);

        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(invoicesVO);
        HttpUtils_2.httpPost(InvoiceSetting.this, "api/user/invoices/", zJsonRequest, new BaseRequestCallback()
        {

            @Override
            public void onSuccess(int status, final Object obj)
            {
                // The dialog is dismissed before the null check. A null body therefore hides the
                // dialog but leaves the activity open with no message.
                dismissProgressDialog();
                if (obj != null)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Intent intent = new Intent();
                            intent.putExtra("invoiceDetail", invoicesVO);
                            // The response body's string form must parse as an int. A non-numeric
                            // body throws NumberFormatException inside this runnable.
                            intent.putExtra("pid", Integer.parseInt(obj.toString()));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    });
                    Toast.makeText(InvoiceSetting.this, "设置发票信息成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int status, String msg)
            {
                // The failure toast appends the callback's message text.
                super.onError(status, msg);
                dismissProgressDialog();
                Toast.makeText(InvoiceSetting.this, "设置发票信息失败，" + msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private boolean checkOtherInput()
    {
        String handContent;
        // The personal heading has a fixed label, so only a group heading needs typed text. The
        // address detail and code are required in either case.
        if (mInVoiceHeadPersponal.isChecked())
        {
            handContent = "个人";
        }
        else
        {
            handContent = minVoiceHeadContentEdite.getText().toString();
        }
        String detailAddress = mInVoiceDetailAddress.getText().toString();
        String code = mInVoiceCode.getText().toString();
        if (!TextUtils.isEmpty(handContent) && !TextUtils.isEmpty(detailAddress) && !TextUtils.isEmpty(code))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private String getAddress()
    {
        // Both spinners must have a selected item, or the cast result is null and getName throws.
        CityListItemBean province = (CityListItemBean)mSpinnerProvince.getSelectedItem();
        CityListItemBean city = (CityListItemBean)mSpinnerCity.getSelectedItem();
        return province.getName() + city.getName() + mInVoiceDetailAddress.getText().toString();
    }

    private void initView()
    {
        mInVoiceType = (RadioButton)findViewById(R.id.inVoice_type);
        // Only one invoice type is offered, so its button is checked and locked.
        mInVoiceType.setChecked(true);
        mInVoiceType.setEnabled(false);
        minVoiceHeadContentEdite = (EditText)findViewById(R.id.inVoice_head_contentEdite);
        minVoiceHeadContentEdite.clearFocus();
        mInVoiceHeadPersponal = (RadioButton)findViewById(R.id.inVoice_head_persponal);
        mInVoiceHeadGroup = (RadioButton)findViewById(R.id.inVoice_head_group);
        mInVoiceContentEduAdvice = (RadioButton)findViewById(R.id.inVoice_content_edu_advice);
        mInVoiceContentEduInfo = (RadioButton)findViewById(R.id.inVoice_content_edu_info);
        llInvoiceContent = (LinearLayout)findViewById(R.id.ll_invoice_content);
        mInVoiceHeadGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The heading radio buttons toggle together, so checking personal also hides this
                // section through this listener.
                if (isChecked)
                {
                    llInvoiceContent.setVisibility(View.VISIBLE);
                }
                else
                {
                    llInvoiceContent.setVisibility(View.GONE);
                }
            }
        });
        mSpinnerProvince = (Spinner)findViewById(R.id.spinner1);
        mSpinnerCity = (Spinner)findViewById(R.id.spinner2);
        mSpinnerDistrict = (Spinner)findViewById(R.id.spinner3);
        mInVoiceDetailAddress = (EditText)findViewById(R.id.inVoice_detail_address);
        mInVoiceDetailAddress.clearFocus();
        mInVoiceCode = (EditText)findViewById(R.id.inVoice_code);
        mInVoiceCode.clearFocus();
        mInVoiceType.requestFocus();
        mConfirmButton = (Button)findViewById(R.id.invoiceConfirmButton);
        mConfirmButton.setOnClickListener(this);

    }

    private void initValue()
    {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("发票信息");
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The left bar area cancels without saving; the right area below submits exactly
                // as the confirm button does.
                setResult(Activity.RESULT_CANCELED);

                finish();
            }
        });
        mcustab.getrightlay().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (checkOtherInput())
                {
                    summitInvoiceInfo();
                }
                else
                {
                    Toast.makeText(InvoiceSetting.this, "请完善发票内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSpinnerProvince.setPrompt("省");
        mSpinnerCity.setPrompt("城市");
        mSpinnerDistrict.setPrompt("地区");
        // Must come before setSpinnerItemSelectedByValue, which scans the province adapter that
        // this call installs.
        initProvinceSpinner();
        if (mInvoicesVO != null)
        {
            // A heading equal to the personal label selects personal; any other heading selects
            // group.
            if (mInvoicesVO.getInvoices_head().equalsIgnoreCase("个人"))
            {
                mInVoiceHeadPersponal.setChecked(true);
            }
            else
            {
                mInVoiceHeadGroup.setChecked(true);
            }
            // Content may arrive as the label or as the code "0"; anything else selects the second
            // content option.
            if (mInvoicesVO.getInvoices_content().equalsIgnoreCase("教育咨询费") || mInvoicesVO.getInvoices_content().equals("0"))
            {
                mInVoiceContentEduAdvice.setChecked(true);
            }
            else
            {
                mInVoiceContentEduInfo.setChecked(true);
            }
            String address = mInvoicesVO.getAddress();
            String addressPrefix = mInvoicesVO.getProvice() + mInvoicesVO.getCity();
            // Removes the province+city prefix that getAddress added, so the field shows only the
            // typed detail. If the prefix does not match, the full address is shown.
            if (address != null && address.startsWith(addressPrefix))
            {
                address = address.substring(addressPrefix.length());
            }
            mInVoiceDetailAddress.setText(address);
            mInVoiceCode.setText(mInvoicesVO.getCode());
            String defaultProvice = mInvoicesVO.getProvice();
            // Selecting the province fires its listener, which reloads the cities and then applies
            // mDefaultCity.
            setSpinnerItemSelectedByValue(mSpinnerProvince, defaultProvice);
            mDefaultCity = mInvoicesVO.getCity();

        }
    }

    /**
     * Scans the spinner's adapter linearly and compares trimmed item names with value, ignoring
     * case. It selects the first match and returns that item's pcode, or null if nothing matches.
     * value must be non-null.
     */
    public String setSpinnerItemSelectedByValue(Spinner spinner, String value)
    {
        CityListAdapter apsAdapter = (CityListAdapter)spinner.getAdapter(); // 得到SpinnerAdapter对象
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++)
        {
            CityListItemBean item = (CityListItemBean)apsAdapter.getItem(i);
            String name = item.getName().trim();
            if (value.equalsIgnoreCase(name))
            {
                spinner.setSelection(i, true);
                String pcode = item.getPcode();
                return pcode;
            }
        }
        return null;
    }

    public void initProvinceSpinner()
    {
        // A fresh manager and database handle are opened for each load and closed below.
        mCityDBManager = new CityDBManager(this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();

        List<CityListItemBean> items = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try
        {
            String sql = "select * from province";
            cursor = mDb.rawQuery(sql, null);

            // The loop adds every row except the last one, and the lines after the loop add that
            // last row, so each row is read once. An empty result makes the reads throw; the
            // exception is swallowed and the spinner gets an empty list.
            cursor.moveToFirst();
            while (!cursor.isLast())
            {
                String pcode = cursor.getString(cursor.getColumnIndex("code"));

                // Column 2 holds the place name as GBK-encoded bytes, which are decoded here.
                byte b[] = cursor.getBlob(2);
                String name = new String(b, "gbk");

                CityListItemBean myListItem = new CityListItemBean();
                myListItem.setName(name);
                myListItem.setPcode(pcode);
                items.add(myListItem);
                cursor.moveToNext();
            }
            String pcode = cursor.getString(cursor.getColumnIndex("code"));

            byte b[] = cursor.getBlob(2);
            String name = new String(b, "gbk");

            CityListItemBean myListItem = new CityListItemBean();
            myListItem.setName(name);
            myListItem.setPcode(pcode);
            items.add(myListItem);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        mCityDBManager.closeDatabase();
        mDb.close();

        CityListAdapter myAdapter = new CityListAdapter(this, items);
        mSpinnerProvince.setAdapter(myAdapter);
        // The listener is attached after the adapter, so it sees the rows just loaded.
        mSpinnerProvince.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
    }

    class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // The province's pcode is the parent key for the city query. The district list is also
            // loaded with it at first, and is replaced once the city listener fires.
            mProvince = ((CityListItemBean)arg0.getItemAtPosition(arg2)).getName();
            String pcode = ((CityListItemBean)arg0.getItemAtPosition(arg2)).getPcode();

            initCitySpinner(pcode);
            initDistrictSpinner(pcode);
            if (mDefaultCity != null)
            {
                // Applied once and then cleared, so later manual province changes do not force the
                // saved city.
                setSpinnerItemSelectedByValue(mSpinnerCity, mDefaultCity);
                mDefaultCity = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    }

    /**
     * Loads the cities whose pcode equals parentCode, using the same row reading and cleanup as
     * the province load.
     */
    public void initCitySpinner(String parentCode)
    {
        mCityDBManager = new CityDBManager(this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();

        List<CityListItemBean> items = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try
        {
            String sql = "select * from city where pcode=?";

            cursor = mDb.rawQuery(sql, new String[] { parentCode });

            cursor.moveToFirst();
            while (!cursor.isLast())
            {
                String pcode = cursor.getString(cursor.getColumnIndex("code"));

                byte b[] = cursor.getBlob(2);
                String name = new String(b, "gbk");

                CityListItemBean myListItem = new CityListItemBean();
                myListItem.setName(name);
                myListItem.setPcode(pcode);
                items.add(myListItem);
                cursor.moveToNext();
            }
            String pcode = cursor.getString(cursor.getColumnIndex("code"));

            byte b[] = cursor.getBlob(2);
            String name = new String(b, "gbk");

            CityListItemBean myListItem = new CityListItemBean();
            myListItem.setName(name);
            myListItem.setPcode(pcode);
            items.add(myListItem);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        mCityDBManager.closeDatabase();
        mDb.close();

        CityListAdapter myAdapter = new CityListAdapter(this, items);
        mSpinnerCity.setAdapter(myAdapter);
        mSpinnerCity.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
    }

    class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // Records the city name for submission, then reloads the districts under this city's
            // code.
            mCity = ((CityListItemBean)arg0.getItemAtPosition(arg2)).getName();
            String pcode = ((CityListItemBean)arg0.getItemAtPosition(arg2)).getPcode();
            initDistrictSpinner(pcode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }

    /**
     * Loads the districts whose pcode equals parentCode, using the same row reading as the other
     * spinner loads.
     */
    public void initDistrictSpinner(String parentCode)
    {
        mCityDBManager = new CityDBManager(this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();

        List<CityListItemBean> items = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try
        {
            String sql = "select * from district where pcode=?";

            cursor = mDb.rawQuery(sql, new String[] { parentCode });

            cursor.moveToFirst();
            while (!cursor.isLast())
            {
                String pcode = cursor.getString(cursor.getColumnIndex("code"));

                byte b[] = cursor.getBlob(2);
                String name = new String(b, "gbk");

                CityListItemBean myListItem = new CityListItemBean();
                myListItem.setName(name);
                myListItem.setPcode(pcode);
                items.add(myListItem);
                cursor.moveToNext();
            }
            String pcode = cursor.getString(cursor.getColumnIndex("code"));

            byte b[] = cursor.getBlob(2);
            String name = new String(b, "gbk");

            CityListItemBean myListItem = new CityListItemBean();
            myListItem.setName(name);
            myListItem.setPcode(pcode);
            items.add(myListItem);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        mCityDBManager.closeDatabase();
        mDb.close();

        CityListAdapter myAdapter = new CityListAdapter(this, items);
        mSpinnerDistrict.setAdapter(myAdapter);
        mSpinnerDistrict.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
    }

    class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // The district is only shown in this toast with the province and city. It is not sent
            // with the invoice.
            mDistrict = ((CityListItemBean)arg0.getItemAtPosition(arg2)).getName();
            Toast.makeText(InvoiceSetting.this, mProvince + " " + mCity + " " + mDistrict, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    }
}
