/*
 * Builds a TestimonialDetailsViewModel over TestimonialDetailsRepository.getInstance for the view
 * model factory.
 */
package com.app.quantum.ui.homedetails.testimonialdetails

object TestimonialDetailsViewModelInitializer: () -> TestimonialDetailsViewModel {
    override fun invoke(): TestimonialDetailsViewModel {
        return TestimonialDetailsViewModel(TestimonialDetailsRepository.getInstance())
    }
}
