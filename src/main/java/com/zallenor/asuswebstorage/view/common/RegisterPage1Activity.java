/*
 * First registration step: the user picks a country and a birthday, and the age derived from the
 * birthday is checked against that country's age limit before RegisterPage2Activity opens with the
 * country code and birthday. onCreate builds the views, then initData sets today as the default
 * birthday and starts a background thread that fetches the country list. On success that thread
 * posts to updateUIHandler, whose updateCountryRegion fills the names on the main thread,
 * preselects the device locale's country and only then enables Next. A broadcast with action
 * "com.RegisterPageActivity" finishes this screen; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zallenor.asuswebstorage.view.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.CountryInfo;
import net.obmevia.aws.api.entity.GetCountryInfoListResponse;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.GetCountryInfoListHelper;

public class RegisterPage1Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String REGISTER_PAGE_MESSAGE = "com.RegisterPageActivity";
    private ApiConfig apicfg;

    private static final int UPDATE_UI_MESSAGE = 101;
    private Button nextPageBtn;
    private Button countryBtn;
    private Button birthdayBtn;
    private Calendar calendar;

    /**
     * Written by the fetch thread. listCountryName is built in the same order, so one index
     * selects the same country in both lists.
     */
    private List<CountryInfo> listCountryInfo=null;
    private ArrayList<String>listCountryName=null;

    private String userCountryCode= null;
    private String userBirthday= null;
    /**
     * Index into both country lists; it stays 0 until a locale match or a pick in the dialog.
     */
    private int userCountry=0;
    private int userYear=0;
    private int userMonth=0;
    private int userDay=0;
    /**
     * Today's date with a 0-based month, used only as the date picker's starting date.
     */
    private int mYear=0;
    private int mMonth=0;
    private int mDay=0;


    /**
     * Built in a field initializer with no Looper argument, so the Handler binds to the thread
     * that constructs the activity, and updateCountryRegion runs there rather than on the fetch
     * thread.
     */
    private Handler updateUIHandler = new Handler(msg -> {
        if (msg.what == UPDATE_UI_MESSAGE) {
            updateCountryRegion();
        }

        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register_page1);

        apicfg = ASUSWebstorage.getApiCfg("0");


        initContentView();

        initData();

        registerReceiver(mBroadcast, new IntentFilter(RegisterPage1Activity.REGISTER_PAGE_MESSAGE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBroadcast);
    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        private final static String message = RegisterPage1Activity.REGISTER_PAGE_MESSAGE;

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            String action = mIntent.getAction();
            if (message.equals(action)) {
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back explicitly opens IntroActivity, finishes this screen with no transition animation,
        // and returns false; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intro = new Intent(this, IntroActivity.class);
            startActivity(intro);
            finish();
            overridePendingTransition(0, 0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initContentView() {
        nextPageBtn = findViewById(R.id.btn_next_step);
        nextPageBtn.setOnClickListener(this);
        // Next stays disabled and dark until updateCountryRegion runs, so goNextPage only runs
        // after listCountryInfo is loaded.
        nextPageBtn.setEnabled(false);
        nextPageBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_login_dark));

        countryBtn = findViewById(R.id.btn_country_selector);
        countryBtn.setOnClickListener(this);

        birthdayBtn = findViewById(R.id.btn_birthday_selector);
        birthdayBtn.setOnClickListener(this);
    }

    private void initData() {
        listCountryName=new ArrayList<>();

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR); // 当前年
        mMonth = calendar.get(Calendar.MONTH); // 当前月
        mDay = calendar.get(Calendar.DAY_OF_MONTH); // 当前日
        userYear = mYear;
        // Calendar.MONTH is 0-based, so March arrives as 2 and becomes 3; with day 7 the button
        // reads year/03/07.
        userMonth = mMonth + 1;
        userDay = mDay;

        userBirthday = userYear + "/" + String.format("%02d",userMonth) + "/" + String.format("%02d",userDay);
        birthdayBtn.setText(userBirthday);


        // The network call runs off the main thread. listCountryInfo is assigned before the status
        // check, but the UI is updated only for status 0. On an exception the trace is printed and
        // Next stays disabled.
        Thread t = new Thread(() -> {
            BaseHelper helper = new GetCountryInfoListHelper();
            try {
                GetCountryInfoListResponse response = (GetCountryInfoListResponse) helper.process(apicfg);
                int status = response.getStatus();

                listCountryInfo = response.getCountryInfoList();

                if (status == 0) {

                    Message updateMessage = updateUIHandler.obtainMessage();
                    updateMessage.what = UPDATE_UI_MESSAGE;
                    updateMessage.sendToTarget();


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();

    }

    private void showCountryDialog() {
        // The chosen position indexes both lists; before the fetch completes the dialog has no
        // entries.
        AlertDialogComponent.showMessage(this, null, listCountryName.toArray(new String[0]), (di, id) -> {
            countryBtn.setText(listCountryName.get(id));
            userCountry = id;
            userCountryCode = listCountryInfo.get(id).getCountryCode2();
        });
    }

    private void showDatePickerDialog() {
        // Always opens on today's date, because mYear, mMonth and mDay are never updated; the
        // callback's 0-based month is shifted by one as in initData.
        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                (view, year, month, dayOfMonth) -> {
                    userYear=year;
                    userMonth=month + 1;
                    userDay=dayOfMonth;

                    userBirthday = userYear + "/" + String.format("%02d",userMonth) + "/" + String.format("%02d",userDay);
                    birthdayBtn.setText(userBirthday);
                }, mYear, mMonth, mDay);

        // The limit of now keeps the picker from selecting a future date.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void updateCountryRegion() {
        Locale defaultLocale;
        // On Android N and later the first entry of the configured LocaleList is used; earlier
        // versions use the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales= getResources().getConfiguration().getLocales();
            defaultLocale=locales.get(0);
        }else{
            defaultLocale =getResources().getConfiguration().locale;
        }

        for (int index=0;index<listCountryInfo.size();index++) {
            CountryInfo countryInfo = listCountryInfo.get(index);
            // A Locale with an empty language and the two-letter code yields the country name in
            // the default display language, which is compared against the device locale's name; if
            // several match, the last one wins.
            Locale countryLocale = new Locale("", countryInfo.getCountryCode2());
            listCountryName.add(countryLocale.getDisplayCountry());

            if (countryLocale.getDisplayCountry().equals(defaultLocale.getDisplayCountry())) {
                userCountry = index;
                userCountryCode=listCountryInfo.get(index).getCountryCode2();
            }
        }

        countryBtn.setText(listCountryName.get(userCountry));

        nextPageBtn.setEnabled(true);
        nextPageBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.button_login));
    }

    /**
     * According birthday caculate the age
     *
     * @param year  year
     * @param month month
     * @param day   day
     * @return age
     */
    private int getAge(int year, int month, int day) {
        // month is 1-based here, hence month-1 below. dateOfBirth is created first, so its time of
        // day is not later than today's, and a birthday of today gives 0 rather than -1.
        Calendar dateOfBirth = Calendar.getInstance();
        Calendar today=Calendar.getInstance();
        dateOfBirth.set(year,month-1,day);

        if (dateOfBirth.getTimeInMillis() > today.getTimeInMillis()) {

            // A birthday after now is reported as -1, which goNextPage treats as an error.
            return -1;
        }

        int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

        // Subtracts one if this year's birthday has not been reached, e.g. born on 20 July and
        // today is 10 April twenty years later gives 19.
        dateOfBirth.set(Calendar.YEAR, today.get(Calendar.YEAR));
        // Calendar is lenient by default, so a 29 February birthday moved into a non-leap year
        // becomes 1 March.
        if(today.before(dateOfBirth) && age>0) {
            age--;
        }

        return age;
    }


    private void goNextPage() {
        // The country's age limit string is parsed as an int; with a limit of 13, an age of 12 is
        // refused and 13 passes.
        int requiredAge= Integer.parseInt(listCountryInfo.get(userCountry).getCountryAgeLimit());
        int age=getAge(userYear,userMonth,userDay);

        if(age==-1){
            AlertDialogComponent.showMessage(this,null,getString(R.string.dialog_error), getString(R.string.btn_back), null);
            return;
        }

        if(age<requiredAge){
            // The dialog's button finishes this screen.
            AlertDialogComponent.showMessage(this,null,getString(R.string.age_requirement), getString(R.string.btn_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            return;
        }


        Intent intent=new Intent();
        intent.setClass(this,RegisterPage2Activity.class);
        intent.putExtra("userCountryCode",userCountryCode);
        intent.putExtra("userBirthday",userBirthday);

        // This screen stays open behind page 2.
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing view ids with the three buttons.
        if(v.getId() == nextPageBtn.getId()){
            goNextPage();
        } else if(v.getId() == countryBtn.getId()){
            showCountryDialog();
        } else if(v.getId() == birthdayBtn.getId()){
            showDatePickerDialog();
        }
    }
}
