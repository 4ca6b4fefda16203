package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.widget.ImageView;

import by.pribevia.maxiphone2.R;

public class AvatarUtil {
    private static int[] AVATAR_IDS = new int[] {R.drawable.avatar_1,
            R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4};

    /**
     * get res id from AVATAR_IDS array, chosen by the conversation id
     *
     * @param conversationId id used to pick the avatar; non-positive ids get the first one
     * @return drawable res id of the avatar
     */
    public static int getAvatarResId(long conversationId) {
        // Ids of 0 or below use the first avatar; others cycle by remainder, e.g. id 6 gives index
        // 6 % 4 = 2.
        if (conversationId <= 0) {
            return AVATAR_IDS[0];
        } else {
            return AVATAR_IDS[(int) (conversationId % AVATAR_IDS.length)];
        }
    }

    public static boolean isDefaultAvatar(Context context, ImageView avatar) {
        if (avatar == null) {
            return true;
        }
        if (AVATAR_IDS != null) {
            int size = AVATAR_IDS.length;
            for(int i = 0; i <size; i++) {
                // Compares by drawable constant state, so an image loaded from one of these
                // resources counts as default; a view without a drawable throws.
                if (avatar.getDrawable().getConstantState().equals(context.getResources().getDrawable(AVATAR_IDS[i]).getConstantState())) {
                    return true;
                }

            }

        }

        return false;

    }

}
