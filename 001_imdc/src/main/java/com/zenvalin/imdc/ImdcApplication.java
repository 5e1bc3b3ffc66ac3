package com.zenvalin.imdc;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * The recognition service. AWT headless is turned off, as the camera window needs a display.
 */
@SpringBootApplication
public class ImdcApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(ImdcApplication.class).headless(false).run(args);
    }
}
