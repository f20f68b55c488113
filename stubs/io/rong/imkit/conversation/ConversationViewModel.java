// Stand-in for RongCloud IM kit's ConversationViewModel, not the real SDK: the in-process service sends no typing status.
package io.rong.imkit.conversation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ConversationViewModel extends ViewModel {
    private final MutableLiveData<List<String>> typingStatusInfo = new MutableLiveData<>();

    public LiveData<List<String>> getTypingStatusInfo() {
        return typingStatusInfo;
    }
}
