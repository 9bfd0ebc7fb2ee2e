/*
 * Fetches an event organizer's profile by email through HostProfile, with this handler as
 * listener. On a "Success" response it caches the profile in ProfileCacheManager under the
 * organizer, and when a view holder exists it attaches the profile to the event and refreshes the
 * view. A failure for operation "ContactInfo" with message "NO_DATA_FOUND" also attaches the
 * profile and refreshes the view with false. Other failures are ignored.
 */
package com.vz.mcc.service;

import android.content.Context;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.data.Profile;
import com.vz.mcc.data.ProfileCacheManager;
import com.vz.mcc.data.ResponseObject;

public class ProfileRequestHandler implements WebServiceListener 
{

  private EventInfo eventInfo;
  private HostProfile hostProfile;
  private IViewHolder viewHolder = null;
  private Context context = null;
  boolean isReqByEmail = false;

  public ProfileRequestHandler(EventInfo eventInfo, IViewHolder holder)
  {
    this.eventInfo = eventInfo;
    this.viewHolder = holder;
  }
  @Override
  public void onSuccess(Object object) 
  {
    // Responses that are not a ResponseObject, or whose status message is not "Success", are
    // ignored.
    if(object instanceof ResponseObject)
    {
      ResponseObject responseObject = (ResponseObject)object;
      if(responseObject.sStatusMessage.equals("Success"))
      {
        if(hostProfile != null && hostProfile.getmPhoneNumber() != null && isReqByEmail)
        {
          isReqByEmail = false;
          hostProfile = new HostProfile(hostProfile.getmPhoneNumber(), Profile.REQ_BY_TN, eventInfo.organizer, "ContactInfo", this);
          hostProfile.sendRequest(context);           
        }
        else
        {
          // Cached even when there is no view holder to update.
          ProfileCacheManager.getInstance().setProfile(eventInfo.organizer, hostProfile);
          if(viewHolder != null)
          {
            eventInfo.setProfile(hostProfile);
            viewHolder.updateView(eventInfo, true /*Profile Response*/);
          }
        }
      }
    }
  }

  @Override
  public void onFailure(int errorCode, String errorMessage, String operation) {
    if(operation !=null && operation.equals("ContactInfo") && "NO_DATA_FOUND".equals(errorMessage))
    {
      eventInfo.setProfile(hostProfile);  
      viewHolder.updateView(eventInfo, false /*Profile Response*/);
    }
  }

  public void initProfileRequest(Context context) {
    // Kept for the follow-up request that onSuccess can send.
    this.context = context;
    // Skips a null event, and an event that already has a profile unless it asks for a refresh.
    if(eventInfo == null || (!eventInfo.isRefreshRequired() && eventInfo.getProfile() != null))
      return;

    // Only an organizer value containing "@" is looked up, so other values send no request and
    // trigger no callback.
    if(eventInfo.organizer != null && eventInfo.organizer.contains("@"))// cant have odd entries here
    {
      hostProfile = new HostProfile(eventInfo.organizer, Profile.REQ_BY_EMAIL, "ContactInfo", this);
      hostProfile.sendRequest(context); 
    }
  }
}
