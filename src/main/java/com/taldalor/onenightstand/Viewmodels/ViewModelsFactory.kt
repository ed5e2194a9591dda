/*
 * Builds the app's ViewModels for ViewModelProvider from the single repository the factory was
 * constructed with. When the provider asks for a class, create runs through a chain of class tests
 * and picks the first ViewModel type the request accepts. It then downcasts the held repository to
 * the concrete repository type that ViewModel's constructor takes and returns the new instance.
 * The branch is chosen from the requested class alone, so the caller must pair each factory with a
 * repository of the matching type. A mismatched repository ends in a ClassCastException, and a
 * class that no branch matches ends in an IllegalArgumentException.
 */
package com.taldalor.onenightstand.Viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.taldalor.onenightstand.Repositories.BaseRepository
import com.taldalor.onenightstand.Repositories.Chats.UpdateChatRepository
import com.taldalor.onenightstand.Repositories.Chats.UpdateMessageRepository
import com.taldalor.onenightstand.Repositories.DeviceInformation.UpdateDeviceInformationRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResendResetCodeRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.PasswordResetCodeVerificationRepository
import com.taldalor.onenightstand.Repositories.ForgotPassword.SetNewPasswordRepository
import com.taldalor.onenightstand.Repositories.Profile.AccountProfilesRepository
import com.taldalor.onenightstand.Repositories.Profile.AllInterestsRepository
import com.taldalor.onenightstand.Repositories.Profile.CreateInterestsRepository
import com.taldalor.onenightstand.Repositories.Profile.GalleryRepository
import com.taldalor.onenightstand.Repositories.Profile.Hobbies.AllEntertainmentRepository
import com.taldalor.onenightstand.Repositories.Profile.InactivateAccountRepository
import com.taldalor.onenightstand.Repositories.Profile.MatchProfileRepository
import com.taldalor.onenightstand.Repositories.Profile.NearbyAccountsProfilesRepository
import com.taldalor.onenightstand.Repositories.Profile.ProfilePhotoRepository
import com.taldalor.onenightstand.Repositories.Profile.ProfileRepository
import com.taldalor.onenightstand.Repositories.Profile.UserInterestsRepository
import com.taldalor.onenightstand.Repositories.RefreshToken.RefreshTokenRepository
import com.taldalor.onenightstand.Repositories.Reported.AccountReportedRepository
import com.taldalor.onenightstand.Repositories.Swipe.DislikeRepository
import com.taldalor.onenightstand.Repositories.Swipe.LikeRepository
import com.taldalor.onenightstand.Repositories.Swipe.SwipeRepository
import com.taldalor.onenightstand.Repositories.UserProfileDetails.UserProfileDetailsRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailLoginRepository
import com.taldalor.onenightstand.Repositories.login.email.EmailUserDetailsRepository
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginCodeVerificationRepository
import com.taldalor.onenightstand.Repositories.login.phone.PhoneLoginRepository
import com.taldalor.onenightstand.Repositories.personality.PersonalityRepository
import com.taldalor.onenightstand.Repositories.personality.UserPersonalityRepository
import com.taldalor.onenightstand.Repositories.signup.EmailCodeResendRepository
import com.taldalor.onenightstand.Repositories.signup.EmailSignUpRepository
import com.taldalor.onenightstand.Repositories.signup.EmailVerificationRepository
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateChatViewModel
import com.taldalor.onenightstand.Viewmodels.Chats.UpdateMessageViewModel
import com.taldalor.onenightstand.Viewmodels.DeviceInformation.UpdateDeviceInformationViewModel
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordCodeVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordNewPasswordViewModel
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordResendCodeViewModel
import com.taldalor.onenightstand.Viewmodels.ForgotPassword.ForgotPasswordResetCodeViewModel
import com.taldalor.onenightstand.Viewmodels.Hobbies.AllEntertainmentViewModel
import com.taldalor.onenightstand.Viewmodels.Login.email.EmailLoginViewModel
import com.taldalor.onenightstand.Viewmodels.Login.email.LoginUserDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Login.phone.PhoneLoginCodeVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.Login.phone.PhoneLoginViewModel
import com.taldalor.onenightstand.Viewmodels.Personality.UserPersonalityDetailsViewModel
import com.taldalor.onenightstand.Viewmodels.Personality.UserPersonalityViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.AccountsProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.AllInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.CreateInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.GalleryViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.InactivateAccountViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.MatchProfileViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.NearbyAccountProfilesViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.ProfilePhotoViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.ProfileViewModel
import com.taldalor.onenightstand.Viewmodels.Profile.UserInterestsViewModel
import com.taldalor.onenightstand.Viewmodels.RefreshToken.RefreshTokenViewModel
import com.taldalor.onenightstand.Viewmodels.ReportAccount.AccountReportedViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailCodeResendViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailSignUpViewModel
import com.taldalor.onenightstand.Viewmodels.SignUp.email.EmailVerificationViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.DislikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.LikeViewModel
import com.taldalor.onenightstand.Viewmodels.Swipe.SwipeViewModel
import com.taldalor.onenightstand.Viewmodels.UserProfileDetails.UserProfileDetailsViewModel

/**
 * Holds exactly one repository, typed only as BaseRepository. Every ViewModel this instance
 * creates receives that same object, so a screen needing a different repository type needs its own
 * factory instance. Extending NewInstanceFactory lets ViewModelProvider call create only when its
 * store has no ViewModel for the requested key.
 */
class ViewModelsFactory(
    private val repository: BaseRepository
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * The trailing `as T` casts cannot be checked at runtime because T is erased, which is why the
     * warning is suppressed. They still line up, because a branch runs only when modelClass is the
     * built class or one of its supertypes, so the new object fits T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This when has no subject, so the conditions are tried top to bottom and the first true
        // one wins. Order therefore decides the result whenever the requested class is a supertype
        // of more than one listed ViewModel. For example, a request for ProfileViewModel fails the
        // first three tests and matches the fourth, which builds it with the repository cast to
        // ProfileRepository.
        return when {
            // The repository cast here is checked at runtime. If the factory holds anything other
            // than an EmailLoginRepository, create throws ClassCastException. It does not fall
            // through to later branches or to the else, since the branch was already chosen from
            // modelClass alone.
            modelClass.isAssignableFrom(EmailLoginViewModel::class.java) -> {
                EmailLoginViewModel(repository as EmailLoginRepository) as T
            }
            modelClass.isAssignableFrom(EmailSignUpViewModel::class.java) -> {
                EmailSignUpViewModel(repository as EmailSignUpRepository) as T
            }
            modelClass.isAssignableFrom(EmailVerificationViewModel::class.java) -> {
                EmailVerificationViewModel(repository as EmailVerificationRepository) as T
            }
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(repository as ProfileRepository) as T
            }
            modelClass.isAssignableFrom(EmailCodeResendViewModel::class.java) -> {
                EmailCodeResendViewModel(repository as EmailCodeResendRepository) as T
            }
            modelClass.isAssignableFrom(LoginUserDetailsViewModel::class.java) -> {
                // LoginUserDetailsViewModel is built from EmailUserDetailsRepository, so the
                // factory used for it must hold that repository type rather than the
                // EmailLoginRepository used by the branch above.
                LoginUserDetailsViewModel(repository as EmailUserDetailsRepository) as T
            }
            modelClass.isAssignableFrom(AllInterestsViewModel::class.java) -> {
                AllInterestsViewModel(repository as AllInterestsRepository) as T
            }
            modelClass.isAssignableFrom(UserInterestsViewModel::class.java) -> {
                UserInterestsViewModel(repository as UserInterestsRepository) as T
            }
            modelClass.isAssignableFrom(CreateInterestsViewModel::class.java) -> {
                CreateInterestsViewModel(repository as CreateInterestsRepository) as T
            }
            modelClass.isAssignableFrom(UserPersonalityViewModel::class.java) -> {
                // The two personality ViewModels take different repositories.
                // UserPersonalityViewModel takes PersonalityRepository, while
                // UserPersonalityDetailsViewModel further down takes UserPersonalityRepository.
                // Keep this pairing in mind when wiring a factory for either.
                UserPersonalityViewModel(repository as PersonalityRepository) as T
            }
            modelClass.isAssignableFrom(RefreshTokenViewModel::class.java) -> {
                RefreshTokenViewModel(repository as RefreshTokenRepository) as T
            }
            modelClass.isAssignableFrom(UserPersonalityDetailsViewModel::class.java) -> {
                UserPersonalityDetailsViewModel(repository as UserPersonalityRepository) as T
            }
            // AllEntertainmentViewModel comes from the Viewmodels.Hobbies package and takes
            // AllEntertainmentRepository from the Repositories.Profile.Hobbies package. The cast
            // succeeds only if the factory was created with that repository.
            modelClass.isAssignableFrom(AllEntertainmentViewModel::class.java) -> {
                AllEntertainmentViewModel(repository as AllEntertainmentRepository) as T
            }
            modelClass.isAssignableFrom(PhoneLoginViewModel::class.java) -> {
                PhoneLoginViewModel(repository as PhoneLoginRepository) as T
            }
            // The phone login ViewModels take two different repository types. A factory built for
            // PhoneLoginViewModel can serve this branch only if its repository is also a
            // PhoneLoginCodeVerificationRepository; otherwise the cast throws.
            modelClass.isAssignableFrom(PhoneLoginCodeVerificationViewModel::class.java) -> {
                PhoneLoginCodeVerificationViewModel(
                    repository as PhoneLoginCodeVerificationRepository
                ) as T
            }
            modelClass.isAssignableFrom(UserProfileDetailsViewModel::class.java) -> {
                UserProfileDetailsViewModel(
                    repository as UserProfileDetailsRepository
                ) as T
            }

            modelClass.isAssignableFrom(GalleryViewModel::class.java) -> {
                GalleryViewModel(repository as GalleryRepository) as T
            }
            modelClass.isAssignableFrom(AccountsProfilesViewModel::class.java) -> {
                AccountsProfilesViewModel(repository as AccountProfilesRepository) as T
            }

            // The chat and message ViewModels each require their own repository type,
            // UpdateChatRepository and UpdateMessageRepository. A screen that uses both needs two
            // factories, one per repository.
            modelClass.isAssignableFrom(UpdateChatViewModel::class.java) -> {
                UpdateChatViewModel(repository as UpdateChatRepository) as T
            }
            modelClass.isAssignableFrom(UpdateMessageViewModel::class.java) -> {
                UpdateMessageViewModel(repository as UpdateMessageRepository) as T
            }
            // Device information updates go through a dedicated repository type. A factory holding
            // any other repository reaches this branch for UpdateDeviceInformationViewModel and
            // then fails on the cast.
            modelClass.isAssignableFrom(UpdateDeviceInformationViewModel::class.java) -> {
                UpdateDeviceInformationViewModel(
                    repository as UpdateDeviceInformationRepository
                ) as T
            }
            modelClass.isAssignableFrom(MatchProfileViewModel::class.java) -> {
                MatchProfileViewModel(repository as MatchProfileRepository) as T
            }
            modelClass.isAssignableFrom(AccountReportedViewModel::class.java) -> {
                AccountReportedViewModel(repository as AccountReportedRepository) as T
            }
            // SwipeViewModel, LikeViewModel and DislikeViewModel each take a distinct repository
            // type. A factory serves more than one of them only when its single repository object
            // is of every type those constructors ask for.
            modelClass.isAssignableFrom(SwipeViewModel::class.java) -> {
                SwipeViewModel(repository as SwipeRepository) as T
            }
            modelClass.isAssignableFrom(LikeViewModel::class.java) -> {
                LikeViewModel(repository as LikeRepository) as T
            }
            modelClass.isAssignableFrom(DislikeViewModel::class.java) -> {
                DislikeViewModel(repository as DislikeRepository) as T
            }

            //Forgot Password ViewModels
            modelClass.isAssignableFrom(ForgotPasswordResetCodeViewModel::class.java) -> {
                // Each of the four forgot-password ViewModels expects a different repository type,
                // from reset-code request through verification and resend to the new password. A
                // factory built for one step can serve another step only if its repository also
                // has that step's type.
                ForgotPasswordResetCodeViewModel(repository as PasswordResetCodeRepository) as T
            }
            modelClass.isAssignableFrom(ForgotPasswordCodeVerificationViewModel::class.java) -> {
                ForgotPasswordCodeVerificationViewModel(repository as PasswordResetCodeVerificationRepository) as T
            }
            modelClass.isAssignableFrom(ForgotPasswordResendCodeViewModel::class.java) -> {
                ForgotPasswordResendCodeViewModel(repository as PasswordResendResetCodeRepository) as T
            }
            modelClass.isAssignableFrom(ForgotPasswordNewPasswordViewModel::class.java) -> {
                ForgotPasswordNewPasswordViewModel(repository as SetNewPasswordRepository) as T
            }
            // NearbyAccountProfilesViewModel takes NearbyAccountsProfilesRepository, which is
            // distinct from the AccountProfilesRepository used by AccountsProfilesViewModel
            // earlier in the chain. The two names are close, so check which ViewModel a screen
            // asks for before choosing the repository.
            modelClass.isAssignableFrom(NearbyAccountProfilesViewModel::class.java) -> {
                NearbyAccountProfilesViewModel(repository as NearbyAccountsProfilesRepository) as T
            }
            // InactivateAccountViewModel is built from InactivateAccountRepository. As with every
            // branch, the match depends only on modelClass, so a wrong repository surfaces here as
            // a ClassCastException.
            modelClass.isAssignableFrom(InactivateAccountViewModel::class.java) -> {
                InactivateAccountViewModel(repository as InactivateAccountRepository) as T
            }

            // This is the last tested class. Any requested class that neither this nor an earlier
            // test accepts reaches the else below, which throws IllegalArgumentException instead
            // of returning a default ViewModel. A new ViewModel therefore needs its own branch
            // here before a screen can obtain it through this factory.
            modelClass.isAssignableFrom(ProfilePhotoViewModel::class.java) -> {
                ProfilePhotoViewModel(repository as ProfilePhotoRepository) as T
            }

            else -> throw IllegalArgumentException("View model not found")
        }
    }

}
