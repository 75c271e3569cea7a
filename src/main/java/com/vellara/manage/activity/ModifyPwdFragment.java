/*
 * Lets a user change their password by typing the old password, a new one and the new one again.
 * onViewClicked checks the inputs in order and shows only the first problem it finds. It then
 * posts the old and new values to "/api/x6/upPwdByOldPwd.do". On success it stores the MD5 of the
 * new password through MySPTools and shows a dialog that goes back. initView and onDestroyView
 * bind and release the ButterKnife views.
 */
package com.vellara.manage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.myview.DJEditText;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.MySPTools;
import com.vellara.manage.util.YxGlobal;
import com.work.utils.MD5Util;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ModifyPwdFragment extends SimpleBackFragment {

  @BindView(R.id.old_pwd)
  DJEditText old_pwd;
  @BindView(R.id.new_pwd)
  DJEditText new_pwd;
  @BindView(R.id.new_pwd_qd)
  DJEditText new_pwd_qd;

  /**
   * Set in initView and released in onDestroyView; unbinding a second time throws.
   */
  Unbinder unbinder;

  @Override
  public String getTitle() {
    return "修改密码" ;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_modify_pwd;
  }

  @Override
  protected void initView(View rootView) {
    unbinder =  ButterKnife.bind(this, rootView);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.cb_ok)
  public void onViewClicked() {
    YxGlobal.getId() ;
    String old_pwd_str = old_pwd.getText().toString().trim() ;
    String new_pwd_str = new_pwd.getText().toString().trim() ;
    String new_pwe_qd = new_pwd_qd.getText().toString().trim() ;

    // Checks run in this order, so a form with every field empty only reports the missing old
    // password.
    if(old_pwd_str.equals("")) {
      GlobFunction.autoShow(_mActivity, "请输入原密码", 2000L) ;
    } else if(new_pwd_str.equals("")) {
      GlobFunction.autoShow(_mActivity, "请输入新密码", 2000L) ;
    } else if(new_pwe_qd.equals("")) {
      GlobFunction.autoShow(_mActivity, "请输入确认密码", 2000L) ;
    } else if(!new_pwe_qd.equals(new_pwd_str)) {
      GlobFunction.autoShow(_mActivity, "确认密码与新密码不相符", 2000L) ;
    } else {
      // 开始调用服务端修改！
      RequestParams rp = MyHttps.getRequestParams("/api/x6/upPwdByOldPwd.do") ;
      rp.addBodyParameter("oldpwd", old_pwd_str);
      rp.addBodyParameter("newpwd", new_pwd_str);

      MyHttpsUtils.INSTANCE.exeRequest(_mActivity, rp, new OnRequestListener() {
        @Override
        public void onSuccess(JSONObject result) {
          super.onSuccess(result);
          // The locally stored password is replaced only after the server reports success, so a
          // failed request leaves it unchanged.
          MySPTools.setUserPwd(_mActivity, MD5Util.getMD5String(new_pwd_str));
          new AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle).setTitle("提示").setMessage("您的密码已经修改成功")
              .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  // The positive button goes back out of the fragment once the change is done.
                  _mActivity.onBackPressedSupport() ;
                }
              }).show();
        }
      });
    }
  }

}
