/*
 * Shows a verification-status screen and routes its buttons to contact actions or back into
 * document upload. onCreate starts an Appsee session, inflates the layout and calls initViews,
 * which registers this activity as the click listener for five buttons and picks the status text
 * from the "verify" extra. onClick dispatches on the tapped view's id. The "roleName" extra
 * decides which role-specific sign-up screen reopens for re-uploading documents. Back and ok both
 * leave through onBackPressed, which closes the whole task affinity.
 */
package com.zalvovel.qural

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View

import com.appsee.Appsee
import com.zalvovel.BaseActivity
import com.zalvovel.labs.SignUp_Activity_LabInfo
import com.zalvovel.store.Store_SignUP_Activity_Specalization
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO

class VerificationActivity:BaseActivity(),View.OnClickListener
{
    // The default back handling runs first, then finishAffinity closes this activity and those
    // below it in the task with the same affinity, so the user does not fall back into earlier
    // sign-up screens.
    override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()

    }
    override fun onClick(p0:View?)
    {


        // A null view gives a null id, which matches no branch, so the tap is ignored.
        when(p0?.id)
        {
            R.id.contact_us->{
                Appsee.addEvent(getString(R.string.appsee_clicked_on_contact_us))
                // The number is dialled from this branch only when the permission check passes;
                // otherwise a permission request is issued instead.
                if(hasCallPermision())
                {
                    contact("+91 00 0000 0000")
                }
                else
                {
                    requestCallPermission()
                }
            }
            R.id.modify_docs->
            {
                // Each matching role reopens its sign-up screen with reuploadingDocuments=true,
                // clears activities above it with CLEAR_TOP, and finishes this screen; a missing
                // or unrecognised roleName matches no branch, so the tap does nothing.
                if(intent.getStringExtra("roleName")!=null&&intent.getStringExtra("roleName")=="ClinicPharmacist")
                {
                    Appsee.addEvent(getString(R.string.appsee_clicked_store_modify_docs))
                    val i = Intent(this,Store_SignUP_Activity_Specalization::class.java)
                    i.putExtra("reuploadingDocuments",true)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(i)
                    finish()

                }
                else if(intent.getStringExtra("roleName")!=null&&intent.getStringExtra("roleName")=="Doctor")
                {
                    Appsee.addEvent(getString(R.string.appsee_clicked_modify_docs))
                    // The doctor route alone also passes from_verify=true.
                    val i = Intent(this,DoctorSignUpAdditionalInfoActivity_Two::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    i.putExtra("from_verify",true)
                    i.putExtra("reuploadingDocuments",true)
                    startActivity(i)
                    finish()
                }
                else if(intent.getStringExtra("roleName")!=null&&intent.getStringExtra("roleName")=="Diagnosis_Labs")
                {
                    // The lab branch logs the same analytics event as the store branch.
                    Appsee.addEvent(getString(R.string.appsee_clicked_store_modify_docs))
                    val i = Intent(this,SignUp_Activity_LabInfo::class.java)
                    i.putExtra("reuploadingDocuments",true)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(i)
                    finish()

                }
            }

            // Both buttons share onBackPressed so they exit through the same finishAffinity path.
            R.id.back,R.id.ok->{
                onBackPressed()
            }
            R.id.email_us->{
                Appsee.addEvent(getString(R.string.appsee_clicked_on_contact_us_mail))
                contactemal("support@mail.example")
            }
            R.id.watsapp_contact->{
                Appsee.addEvent(getString(R.string.appsee_clicked_on_contact_us_watsapp))
                if(whatsappInstalledOrNot("com.whatsapp")){
                    // An explicit component targets WhatsApp's conversation activity; the jid is
                    // the number with separators stripped, e.g. spaces removed, followed by
                    // "@s.whatsapp.net".
                    val sendIntent:Intent =  Intent("android.intent.action.MAIN");
                    sendIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation");

                    sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("91 00 0000 0001") +"@s.whatsapp.net")
                    startActivity(sendIntent);
                }
                else
                    ShowToastWithString("Whatsapp not installed on your mobile !")
            }

        }

    }

    // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
    // result is true only when the lookup succeeds.
    private  fun whatsappInstalledOrNot(packageToCheck:String):Boolean {
        val pm:PackageManager = packageManager
        var app_installed:Boolean
        app_installed = try
        {
            pm.getPackageInfo(packageToCheck, PackageManager.GET_ACTIVITIES)
            true
        }
        catch (e:PackageManager.NameNotFoundException) {
            false
        }

        return app_installed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verification_layout)
        // The session is started before the first addEvent so that event is recorded in it.
        Appsee.start(VO.APSEE_KEY);
        Appsee.addEvent("Showing Verification")
        initViews()

    }

    private fun initViews()
    {

        findViewById<TextViewPlus>(R.id.ok).setOnClickListener(this)
        findViewById<TextViewPlus>(R.id.modify_docs).setOnClickListener(this)
        findViewById<TextViewPlus>(R.id.contact_us).setOnClickListener(this)
        findViewById<TextViewPlus>(R.id.email_us).setOnClickListener(this)
        findViewById<TextViewPlus>(R.id.watsapp_contact).setOnClickListener(this)

        // Only the exact value "Rejected" shows the rejected text; a missing or any other value
        // shows the pending text.
        if(intent.getStringExtra("verify")!=null && intent.getStringExtra("verify")=="Rejected")
            (findViewById<TextViewPlus>(R.id.account_status)).text = getString(R.string.account_rejected)
        else
            (findViewById<TextViewPlus>(R.id.account_status)).text = getString(R.string.account_verification_pending)

    }


}
