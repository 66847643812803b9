package backend.routes;

import backend.Backend;

/** The one place where route groups are registered. Add a group class here. */
public final class Routes {
    private Routes() {
    }

    public static void registerAll(Backend backend) {
        HomeRoutes.register(backend);
        MediaRoutes.register(backend);
        StudyRoutes.register(backend);
        CourseRoutes.register(backend);
        UserRoutes.register(backend);
        OrderRoutes.register(backend);
        DownloadRoutes.register(backend);
        MyCourseRoutes.register(backend);
        CentreRoutes.register(backend);
        PersonalRoutes.register(backend);
    }
}
