/*
 * Lets the user choose the server configuration used for login, either from ConfigManage's
 * built-in list or from servers parsed out of a chosen XML file. initView makes the first built-in
 * configuration current and clears the isFile preference. Importing a file replaces the list and
 * sets isFile, and confirm reads that flag to decide whether mCurrentSelect indexes the built-in
 * list or fileToList. Confirm and cancel both open LoginOrRegisterActivity and finish.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.MyListAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;
import cn.com.oblenex.star.cloudtalk.utils.FileChooseUtil;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class SetRouteActivity extends BaseActivity implements View.OnClickListener {
    private MyListAdapter mSetListAdapter;
    private ListView mLv_set;
    /**
     * Names shown in the list, in the same order as the configurations they come from, so a list
     * position doubles as an index into those configurations.
     */
    private String[] mArrayList;
    /**
     * Highlighted row. It is set from the current configuration, changed by row taps and reset to
     * 0 after an import.
     */
    private int mCurrentSelect;
    private static final int REQUEST_CHOOSEFILE = 100;
    //从xml文件解析的bean
    private List<ServerConfigBean> fileToList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_route;
    }

    @Override
    protected void initData() {
        // Relies on initView having assigned mLv_set. A tap only moves the highlight, and nothing
        // is applied until confirm.
        mLv_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mCurrentSelect = position;
                mSetListAdapter.setSelectItem(mCurrentSelect);
                mSetListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取服务器列表数据
     */
    private String[] getListString(){
        List<ServerConfigBean> serverConfigBeans = ConfigManage.getInstance().getServerConfigBeans();
        String[] mArrayList  = null;
        // Returns null rather than an empty array when ConfigManage has no configurations.
        if (serverConfigBeans!=null&&serverConfigBeans.size()>0){
            mArrayList = new String[serverConfigBeans.size()];
            for (int i = 0; i < serverConfigBeans.size(); i++) {
                mArrayList[i] = serverConfigBeans.get(i).getConfigName();
            }
        }
        return mArrayList;
    }
    @Override
    protected void initView() {
        Button btCancel = findViewById(R.id.bt_cancel);
        Button btConfirm = findViewById(R.id.bt_confirm);
        LinearLayout ll_get = findViewById(R.id.ll_get);
        ll_get.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        mLv_set = (ListView) findViewById(R.id.listView);
        // The configurations are loaded and the first is made current before the list is built.
        // The flag is cleared so confirm uses the built-in list until a file is imported.
        ConfigManage.getInstance().initServerConfig();
        ConfigManage.getInstance().setCurrentServerConfig(0);
        SharedPreferencesTool.putBoolean("isFile",false);//标记当前未使用导入的xml
        mArrayList = getListString();
        mSetListAdapter = new MyListAdapter(mArrayList, SetRouteActivity.this);
        mLv_set.setAdapter(mSetListAdapter);
        //计算当前处于哪一个item位置
        mCurrentSelect = ConfigManage.getInstance().findServerConfigByNameIndex(ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        // The highlight starts at the row whose name matches the current configuration.
        mSetListAdapter.setSelectItem(mCurrentSelect);
        mSetListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The isFile default of true only matters if the preference is absent, because
            // initView writes false each time it runs.
            case R.id.bt_confirm://确定
                //把当前选中的ServerConfigBean 设置为当前的
               boolean isFile = SharedPreferencesTool.getBoolean("isFile", true);
               if (!isFile){
                   //从本地服务器列表中取值
                   ConfigManage.getInstance().setCurrentServerConfig(mCurrentSelect);
               }else {
                   //isFile为true 当前为导入的xml
                   ConfigManage.getInstance().setCurrentServerConfig(fileToList.get(mCurrentSelect));
               }
                startActivity(new Intent(this,LoginOrRegisterActivity.class));

                finish();
                break;
            case R.id.ll_get://选择文件
                // Any file can be picked through the system picker; its extension is checked in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//任意类型，任意后缀
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent,REQUEST_CHOOSEFILE);
                break;
            // Cancel returns to login without applying the highlighted row.
            case R.id.bt_cancel://取消
                 startActivity(new Intent(this,LoginOrRegisterActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSEFILE) {
            //处理文件
            String realPath = FileChooseUtil.getRealPathFromUri(SetRouteActivity.this, data.getData());
            LogUtil.e("选择文件返回"+realPath);
            // The extension is the text after the last dot, compared without case, so
            // "servers.XML" passes. A name with no dot gives lastIndexOf -1, and the whole name is
            // compared.
            File file = new File(realPath);
            //判断拓展名称是否为xml
            String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
            if (suffix.toLowerCase().equals("xml")){//xml格式
                List<ServerConfigBean> parsedList = ConfigManage.getInstance().getFileToList(file);
                // An empty or unparsed result leaves the current list and flag untouched and shows
                // xml_error.
                if (parsedList!=null&&parsedList.size()>0){
                    fileToList = parsedList;
                    //先把之前的数据清一下
                    mArrayList = null;
                    // Selection returns to the first imported entry, and the adapter gets the new
                    // names before it redraws.
                    mCurrentSelect = 0;
                    mSetListAdapter.setSelectItem(mCurrentSelect);
                    mArrayList = new String[fileToList.size()];
                    for (int i = 0; i < fileToList.size(); i++) {
                        mArrayList[i] = fileToList.get(i).getConfigName();
                    }
                    mSetListAdapter.setData(mArrayList);
                    mSetListAdapter.notifyDataSetChanged();
                    SharedPreferencesTool.putBoolean("isFile",true);//标记当前使用导入的xml
                }else {
                    ToastUtils.makeText(SetRouteActivity.this,getResources().getString(R.string.xml_error));
                }
            }else {
                ToastUtils.makeText(SetRouteActivity.this,getResources().getString(R.string.xml_file));
            }
        }
    }
}
