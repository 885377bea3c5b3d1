/*
 * Shows and edits a device's monitoring settings for step counting, a sleep period and heart-rate
 * checks. onCreate copies the current values from intent extras into String fields, and initPage
 * writes them into the views that initView looks up. Tapping a row goes through showWhlee, which
 * opens a HealthWheelDialog: a single-value wheel (showSingle), a start/end time picker (showArea)
 * or a low/high picker (showLH). Each dialog's onValues updates the field and its label, then
 * sends only the changed keys through mPresenter.updateSetting with the inherited userId,
 * communityId and deviceId. The three toggle switches send their new checked state the same way.
 */
package com.rensanex.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.presenter.DeviceMonitorPre;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.widget.HealthWheelDialog;
import com.rensanex.health.widget.IDialogListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceMonitor extends BaseActivity<DeviceMonitorPre>
{

    /**
     * Settings are kept as the strings that arrived in the intent; a null or empty value means
     * "not set", and initPage then leaves the matching view as laid out.
     */
    private String pedometerEnable;
    private String frequencyStep;
    private String stepObjective;
    private String sleepEnable;
    /**
     * Sleep period strings hold the hour in characters 8–9 and the minute in 10–11; showArea
     * builds them as eight zeros + hh + mm + "00", so 22:30 becomes "00000000223000".
     */
    private String sleepPeriodBegin;
    private String sleepPeriodEnd;
    private String heartrateEnable;
    private String frequencyHeartRate;
    private String heartrateThesholdH;
    private String heartrateThesholdL;
    /**
     * Dialog type codes: showWhlee switches on them, and showSingle's listener uses the same code
     * to decide which setting a chosen value belongs to.
     */
    private static final int WHLEE_TYPE_STEP = 101;
    private static final int WHLLE_BLOOD_SSY = 103;
    private static final int WHLLE_BLOOD_SZY = 104;
    private static final int WHLLE_HEART_PY = 105;
    private static final int WHLLE_HEAT_QZ = 106;
    private static final int WHLLE_HEAT_SZY = 107;
    private static final int WHLLE_HEAT_SSY = 108;
    private static final int WHLLE_SLEEP_AREA = 102;
    private RelativeLayout rl_step;
    private TextView tv_step_count;
    private RelativeLayout rl_sleep_area;
    private TextView sleep_area;
    private RelativeLayout rl_heart_py;
    private TextView tv_heart_py;
    private RelativeLayout rl_heart_qz;
    private TextView tv_heart_qz;
    private RelativeLayout rl_heat_szy;
    private TextView tv_heart_szy;
    private RelativeLayout rl_heart_ssy;
    private TextView tv_heart_ssy;
    private RelativeLayout rl_blood_szy;
    private TextView tv_blood_szy;
    private RelativeLayout rl_blood_ssy;
    private TextView tv_blood_ssy;
    /**
     * Read from the literal "sbpH" and "dbpL" extras, not from the key constants below.
     */
    private String sbpH;
    private String dbpL;
    private ToggleButton switch_step;
    private ToggleButton switch_sleep;
    private ToggleButton switch_heart;

    @Override
    protected int getChildResource()
    {
        return R.layout.activity_health_monitor;
    }

    /**
     * Intent extra keys a caller must use to pass the current settings. They differ from the map
     * keys later sent to updateSetting, e.g. "pedometerenable" here versus "pedometerEnable"
     * there.
     */
    public static final String PEDOMETERENABLE = "pedometerenable";
    public static final String FREQUENCYSTEP = "frequencystep";
    public static final String STEPOBJECTIVE = "stepobjective";
    public static final String SLEEPENABLE = "sleepenable";
    public static final String SLEEPPERIODBEGIN = "sleepperiodbegin";
    public static final String SLEEPPERIODEND = "sleepperiodend";
    public static final String HEARTRATEENABLE = "heartrateEnable";
    public static final String FREQUENCYHEARTRATE = "frequencyheartrate";
    public static final String HEARTRATETHESHOLDH = "heartratethesholdh";
    public static final String HEARTRATETHESHOLDL = "heartratethesholdl";
    private String houseId;




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which initPage treats like an empty string through
        // TextUtils.isEmpty.
        pedometerEnable = getIntent().getStringExtra(PEDOMETERENABLE);
        frequencyStep = getIntent().getStringExtra(FREQUENCYSTEP);
        stepObjective = getIntent().getStringExtra(STEPOBJECTIVE);
        sleepEnable = getIntent().getStringExtra(SLEEPENABLE);
        sleepPeriodBegin = getIntent().getStringExtra(SLEEPPERIODBEGIN);
        sleepPeriodEnd = getIntent().getStringExtra(SLEEPPERIODEND);
        heartrateEnable = getIntent().getStringExtra(HEARTRATEENABLE);
        frequencyHeartRate = getIntent().getStringExtra(FREQUENCYHEARTRATE);
        heartrateThesholdH = getIntent().getStringExtra(HEARTRATETHESHOLDH);
        heartrateThesholdL = getIntent().getStringExtra(HEARTRATETHESHOLDL);
        houseId = getIntent().getStringExtra("houseId");
        sbpH = getIntent().getStringExtra("sbpH");
        dbpL = getIntent().getStringExtra("dbpL");

        // initPage dereferences the view fields assigned in initView, so those must already be set
        // when this runs.
        initPage();


    }

    private void initPage()
    {
        if(!TextUtils.isEmpty(pedometerEnable))
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other
            // non-empty text leaves the switch unchecked.
            switch_step.setChecked(Boolean.parseBoolean(pedometerEnable));
        }
        if(!TextUtils.isEmpty(stepObjective))
        {
            tv_step_count.setText(stepObjective);
        }
        if(!TextUtils.isEmpty(sleepEnable))
        {
            switch_sleep.setChecked(Boolean.parseBoolean(sleepEnable));
        }
        // The range label needs both ends, and each must be at least 12 characters long for the
        // substrings. With begin "00000000223000" and end "00000000063000" the label reads
        // "22:30~06:30".
        if(!TextUtils.isEmpty(sleepPeriodBegin)&&!TextUtils.isEmpty(sleepPeriodEnd))
        {
            sleep_area.setText(sleepPeriodBegin.substring(8,10)+":"+sleepPeriodBegin.substring(10,12)+"~"+sleepPeriodEnd.substring(8,10)+":"+sleepPeriodEnd.substring(10,12));
        }
        if(!TextUtils.isEmpty(heartrateEnable))
        {
            switch_heart.setChecked(Boolean.parseBoolean(heartrateEnable));
        }
        if(!TextUtils.isEmpty(frequencyHeartRate))
        {
            // The frequency is shown with the localized R.string.minute text appended, e.g. "30"
            // followed by that suffix.
            tv_heart_py.setText(frequencyHeartRate+fitString(R.string.minute));
        }
        if(!TextUtils.isEmpty(heartrateThesholdH)&&!TextUtils.isEmpty(heartrateThesholdL))
        {
            // Shown low first, then high: L "60" and H "100" give "60~100".
            tv_heart_qz.setText(heartrateThesholdL+"~"+heartrateThesholdH);
        }
        if(!TextUtils.isEmpty(sbpH))
        {
            // sbpH fills tv_heart_ssy and dbpL fills tv_heart_szy, the same views that showSingle
            // updates for WHLLE_HEAT_SSY and WHLLE_HEAT_SZY.
            tv_heart_ssy.setText(sbpH+"mmHg");
        }
        if(!TextUtils.isEmpty(dbpL))
        {
            tv_heart_szy.setText(dbpL+"mmHg");
        }
    }


    @Override
    protected void onMenuClick(View view)
    {

    }

    @Override
    protected void initView()
    {
        switch_step = (ToggleButton) findViewById(R.id.switch_step);
        rl_step=(RelativeLayout)findViewById(R.id.rl_step);
        tv_step_count=(TextView)findViewById(R.id.tv_step_count);
        switch_sleep = (ToggleButton) findViewById(R.id.switch_sleep);
        rl_sleep_area=(RelativeLayout)findViewById(R.id.rl_sleep_area);
        sleep_area=(TextView) findViewById(R.id.sleep_area);
        switch_heart = (ToggleButton) findViewById(R.id.switch_heart);
        rl_heart_py=(RelativeLayout)findViewById(R.id.rl_heart_py);
        tv_heart_py = (TextView) findViewById(R.id.tv_heart_py);
        rl_heart_qz=(RelativeLayout)findViewById(R.id.rl_heart_qz);
        tv_heart_qz = (TextView) findViewById(R.id.tv_heart_qz);
        rl_heat_szy=(RelativeLayout)findViewById(R.id.rl_heat_szy);
        tv_heart_szy = (TextView) findViewById(R.id.tv_heart_szy);
        rl_heart_ssy=(RelativeLayout)findViewById(R.id.rl_heart_ssy);
        tv_heart_ssy = (TextView) findViewById(R.id.tv_heart_ssy);
        rl_blood_szy=(RelativeLayout)findViewById(R.id.rl_blood_szy);
        tv_blood_szy = (TextView) findViewById(R.id.tv_blood_szy);
        rl_blood_ssy=(RelativeLayout)findViewById(R.id.rl_blood_ssy);
        tv_blood_ssy = (TextView) findViewById(R.id.tv_blood_ssy);
        // The activity is the click listener for every row and switch; onClick dispatches on the
        // view id.
        rl_step.setOnClickListener(this);
        rl_blood_ssy.setOnClickListener(this);
        rl_blood_szy.setOnClickListener(this);
        rl_heart_py.setOnClickListener(this);
        rl_sleep_area.setOnClickListener(this);
        rl_heart_qz.setOnClickListener(this);
        rl_heat_szy.setOnClickListener(this);
        rl_heart_ssy.setOnClickListener(this);
        switch_step.setOnClickListener(this);
        switch_sleep.setOnClickListener(this);
        switch_heart.setOnClickListener(this);


    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack()
    {
        // No network result listener is supplied for this screen.
        return null;
    }

    @Override
    protected DeviceMonitorPre createPresenter()
    {
        return new DeviceMonitorPre();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_step:
                showWhlee(WHLEE_TYPE_STEP);
                break;
            case R.id.rl_sleep_area:
                showWhlee(WHLLE_SLEEP_AREA);
                break;
            case R.id.rl_heart_py:
                showWhlee(WHLLE_HEART_PY);
                break;
            case R.id.rl_heart_qz:
                showWhlee(WHLLE_HEAT_QZ);
                break;
            case R.id.rl_heat_szy:
                showWhlee(WHLLE_HEAT_SZY);
                break;
            case R.id.rl_heart_ssy:
                showWhlee(WHLLE_HEAT_SSY);
                break;
            case R.id.rl_blood_szy:
                showWhlee(WHLLE_BLOOD_SZY);
                break;
            case R.id.rl_blood_ssy:
                showWhlee(WHLLE_BLOOD_SSY);
                break;

            // A ToggleButton flips its checked state before its click listener runs, so isChecked
            // here is the new state. It is sent as "true" or "false" under a single key.
            case R.id.switch_step:
                Map<String,String> stepMap=new HashMap<>();
                stepMap.put("pedometerEnable",String.valueOf(switch_step.isChecked()));
                mPresenter.updateSetting(userId,communityId,deviceId,stepMap);
                break;

            case R.id.switch_sleep:
                Map<String,String> sleeMap=new HashMap<>();
                sleeMap.put("sleepEnable",String.valueOf(switch_sleep.isChecked()));
                mPresenter.updateSetting(userId,communityId,deviceId,sleeMap);
                break;
            case R.id.switch_heart:
                Map<String,String> heartMap=new HashMap<>();
                heartMap.put("heartrateEnable",String.valueOf(switch_heart.isChecked()));
                mPresenter.updateSetting(userId,communityId,deviceId,heartMap);
                break;






            default: break;


        }
       
    }

    /**
     * Maps a type code to its dialog and to the value the wheel first shows.
     */
    private void showWhlee(int type)
    {
        switch (type)
        {
            case WHLEE_TYPE_STEP:
                // Starts at "0" when no goal is stored, otherwise at the stored goal. The bounds
                // 500 to 10000 in steps of 500 reach the dialog as strings through showSingle.
                String step = "0";
                if(!TextUtils.isEmpty(stepObjective))
                {
                    step=stepObjective;
                }
                showSingle(WHLEE_TYPE_STEP, 500, 10000,500, fitString(R.string.select_step),step);


                break;
            case WHLLE_SLEEP_AREA:
                showArea();
                break;
            case WHLLE_HEART_PY:
                // Always opens on "30" rather than on the stored frequencyHeartRate, with bounds
                // 30 and 60 and a step of 30.
                showSingle(WHLLE_HEART_PY, 30, 60, 30,fitString(R.string.select_xl_py),"30");
                break;
            case WHLLE_HEAT_QZ:
                showLH();
                break;
            case WHLLE_HEAT_SZY:
                // Opens on the stored dbpL when present, otherwise on "80", with bounds 40 to 120
                // and a step of 1.
                if(!TextUtils.isEmpty(dbpL))
                {
                    showSingle(WHLLE_HEAT_SZY, 40, 120, 1,fitString(R.string.select_xl_szy),dbpL);
                }else
                {
                    showSingle(WHLLE_HEAT_SZY, 40, 120, 1,fitString(R.string.select_xl_szy),"80");
                }
                break;
            case WHLLE_HEAT_SSY:
                // Opens on the stored sbpH, or else on "90". Bounds are min 90, max 180, seg 1.
                if(!TextUtils.isEmpty(sbpH))
                {
                    showSingle(WHLLE_HEAT_SSY, 90, 180, 1,fitString(R.string.select_xl_ssy),sbpH);
                }else
                {
                    showSingle(WHLLE_HEAT_SSY, 90, 180, 1,fitString(R.string.select_xl_ssy),"90");
                }
                break;


            default: break;

        }
    }

    /**
     * Splits the stored begin and end strings into hour and minute parts for the picker. A missing
     * end passes nulls for that end. On confirm, the four returned parts (start hour, start
     * minute, end hour, end minute) are rebuilt into the padded form that initPage and this method
     * parse.
     */
    private void showArea()
    {
        HealthWheelDialog dialog=new HealthWheelDialog(this);
        String startHour=null,startMis=null,endHour=null,endMis=null;
        if(!TextUtils.isEmpty(sleepPeriodBegin))
        {
            startHour=sleepPeriodBegin.substring(8,10);
            startMis=sleepPeriodBegin.substring(10,12);
        }
        if(!TextUtils.isEmpty(sleepPeriodEnd))
        {
            endHour=sleepPeriodEnd.substring(8,10);
            endMis=sleepPeriodEnd.substring(10,12);
        }
        dialog.setType(3,startHour,startMis,endHour,endMis);



        dialog.setValueSelectedListener(new IDialogListener()
        {
            @Override
            public void onValues(String... args)
            {
                // Rebuilds the 14-character form: args "22","30","06","30" give begin
                // "00000000223000" and end "00000000063000", so substring(8,12) stays valid when
                // the dialog is opened again.
                sleepPeriodBegin="00000000"+args[0]+args[1]+"00";
                sleepPeriodEnd="00000000"+args[2]+args[3]+"00";
                sleep_area.setText(args[0]+":"+args[1]+"~"+args[2]+":"+args[3]);
                // Both ends go out together in a single updateSetting call.
                Map<String,String> map=new HashMap<>();
                map.put("sleepPeriodBegin",sleepPeriodBegin);
                map.put("sleepPeriodEnd",sleepPeriodEnd);
                mPresenter.updateSetting(userId,communityId,deviceId,map);



            }

            @Override
            public void onClickCancel()
            {

            }
        });
        dialog.showDialog();
    }

    private void showLH()
    {
        // Opens a two-value picker on the stored low and high thresholds, using "100" and "200"
        // when either is missing; the other arguments are fixed strings.
        HealthWheelDialog wheelDialog=new HealthWheelDialog(this);

        wheelDialog.setType(5,"10","200","10","200","10",TextUtils.isEmpty(heartrateThesholdL)?"100":heartrateThesholdL,TextUtils.isEmpty(heartrateThesholdH)?"200":heartrateThesholdH);

        wheelDialog.setValueSelectedListener(new IDialogListener()
        {
            @Override
            public void onValues(String... args)
            {
                // args[0] is stored as the low threshold and args[1] as the high one. The keys
                // sent are "thesholdHeartrateL" and "thesholdHeartrateH", which are spelled
                // differently from the intent extra keys.
                heartrateThesholdL=args[0];
                heartrateThesholdH=args[1];
                tv_heart_qz.setText(heartrateThesholdL+"~"+heartrateThesholdH);
                Map<String,String> map=new HashMap<>();
                map.put("thesholdHeartrateL",heartrateThesholdL);
                map.put("thesholdHeartrateH",heartrateThesholdH);
                mPresenter.updateSetting(userId,communityId,deviceId,map);
            }

            @Override
            public void onClickCancel()
            {

            }
        });
        wheelDialog.showDialog();
    }

    /**
     * Builds a single-column wheel from integer bounds turned into strings plus a starting value.
     * type is final so the anonymous listener can capture it and route args[0] to the matching
     * field, label and updateSetting key. A type with no case there is ignored, and each confirm
     * sends a one-entry map.
     */
    private void showSingle(final int type,int min ,int max,int seg,String title,String  selectvalue)
    {
        HealthWheelDialog dialog = new HealthWheelDialog(this);
        dialog.setType(2,min+"",max+"",seg+"",title,selectvalue);
        dialog.setValueSelectedListener(new IDialogListener()
        {
            @Override
            public void onValues(String... args)
            {
                switch (type)
                {
                    case WHLEE_TYPE_STEP:
                        stepObjective=args[0];
                        tv_step_count.setText(args[0]);
                        Map<String,String> stepmap=new HashMap<>();
                        stepmap.put("stepObjective",args[0]);
                        mPresenter.updateSetting(userId,communityId,deviceId,stepmap);
                        break;
                    case WHLLE_HEART_PY:
                        frequencyHeartRate=args[0];
                        tv_heart_py.setText(args[0]+fitString(R.string.minute));
                        Map<String,String> heartypmap=new HashMap<>();
                        heartypmap.put("frequencyHeartRate",args[0]);
                        mPresenter.updateSetting(userId,communityId,deviceId,heartypmap);
                        break;
                    case WHLLE_HEAT_SSY:
                        sbpH=args[0];
                        // The label is refreshed only for a non-empty value, but the value is
                        // stored and sent either way.
                        if(!TextUtils.isEmpty(sbpH))
                        {
                            tv_heart_ssy.setText(sbpH+"mmHg");
                        }
                        Map<String,String> sbpmap=new HashMap<>();
                        sbpmap.put("sbpH",args[0]);
                        mPresenter.updateSetting(userId,communityId,deviceId,sbpmap);
                        break;

                    case WHLLE_HEAT_SZY:
                        dbpL=args[0];
                        if(!TextUtils.isEmpty(dbpL))
                        {
                            tv_heart_szy.setText(dbpL+"mmHg");
                        }
                        Map<String,String> dbpmap=new HashMap<>();
                        dbpmap.put("dbpL",args[0]);
                        mPresenter.updateSetting(userId,communityId,deviceId,dbpmap);
                        break;

                    default: break;








                }
            }

            @Override
            public void onClickCancel()
            {

            }
        });

        dialog.showDialog();
    }
    
    
}
